/*
 * Keeps per-player debts of food points and exhaustion, keyed by UUID, and pays them into the
 * player's FoodData at most once per game tick through flushPending. FoodExhaustionPolicy splits
 * each payment into installments that carry the exhaustion accumulator just past the threshold,
 * and the unpaid rest is queued again for later ticks. While a payment is being applied, a mark on
 * the player makes shouldApplyToFoodData let it through even when direct exhaustion is disabled in
 * config. Players for whom free is true queue nothing, and their state is dropped when
 * flushPending reaches them.
 */
package com.obvilin.endurance.physiology;

import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.integration.SaturationPlusCompat;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

public final class EnduranceFoodExhaustionGuard {
   /**
    * Merging goes through addDebt, which turns NaN and non-positive inputs into 0 and saturates at
    * Double.MAX_VALUE instead of overflowing.
    */
   private static final Map<UUID, Double> PENDING_FOOD_COSTS = new ConcurrentHashMap<>();
   private static final Map<UUID, Double> PENDING_EXHAUSTION_COSTS = new ConcurrentHashMap<>();
   /**
    * Game tick of each player's last flush; this limits payment to one installment per tick, and
    * entries stay until clear removes them.
    */
   private static final Map<UUID, Long> LAST_FLUSH_GAME_TICKS = new ConcurrentHashMap<>();
   private static final Set<UUID> SUPPRESS_NATURAL_REGEN_EXHAUSTION = ConcurrentHashMap.newKeySet();
   private static final Set<UUID> OBSERVED_FOOD_EXHAUSTION_WRAP = ConcurrentHashMap.newKeySet();
   private static final Set<UUID> APPLYING_EXPLICIT_COST = ConcurrentHashMap.newKeySet();

   private EnduranceFoodExhaustionGuard() {
   }

   @Deprecated(forRemoval = false)
   public static void snapshot(ServerPlayer player) {
   }

   public static void queueFoodCost(ServerPlayer player, int foodPoints) {
      if (foodPoints > 0 && !free(player)) {
         PENDING_FOOD_COSTS.merge(player.m_20148_(), (double) foodPoints, FoodExhaustionPolicy::addDebt);
      }
   }

   public static void queueExhaustionCost(ServerPlayer player, float exhaustion) {
      // Example: NaN, Infinity, 0 or -1 exhaustion are dropped before they reach the map.
      if (!Float.isFinite(exhaustion) || exhaustion <= 0.0F || free(player)) {
         return;
      }

      PENDING_EXHAUSTION_COSTS.merge(player.m_20148_(), (double) exhaustion, FoodExhaustionPolicy::addDebt);
   }

   public static void suppressNaturalRegenerationExhaustion(ServerPlayer player) {
      if (player == null) {
         return;
      }

      SUPPRESS_NATURAL_REGEN_EXHAUSTION.add(player.m_20148_());
   }

   public static boolean shouldApplyToFoodData(Player player) {
      if (!(player instanceof ServerPlayer serverPlayer) || free(serverPlayer)) {
         return true;
      }

      UUID id = serverPlayer.m_20148_();
      // True when direct food exhaustion is not disabled, or when the call happens inside
      // applyExplicitExhaustion, so the guard's own payments still reach FoodData.
      return FoodExhaustionPolicy.shouldApplyDirectCost(EnduranceServerConfig.DISABLE_DIRECT_FOOD_EXHAUSTION.get(), APPLYING_EXPLICIT_COST.contains(id));
   }

   public static boolean shouldApplyNaturalRegenerationExhaustion(Player player) {
      // remove both tests and clears the flag, so one suppression request blocks at most one
      // natural-regeneration exhaustion; players that are not ServerPlayer are never suppressed.
      return !(player instanceof ServerPlayer serverPlayer) || !SUPPRESS_NATURAL_REGEN_EXHAUSTION.remove(serverPlayer.m_20148_());
   }

   public static boolean consumeObservedFoodExhaustionWrap(Player player) {
      // Consumes the flag in the same way, so each observed wrap is reported at most once.
      return player instanceof ServerPlayer serverPlayer
            && OBSERVED_FOOD_EXHAUSTION_WRAP.remove(serverPlayer.m_20148_());
   }

   public static void observeFoodDataTickStart(Player player) {
      if (!(player instanceof ServerPlayer serverPlayer) || free(serverPlayer)) {
         return;
      }

      float threshold = SaturationPlusCompat.maxExhaustion(serverPlayer);
      // Flags the player when the accumulator already exceeds a crossable threshold at the start
      // of the food tick.
      if (FoodExhaustionPolicy.canCross(threshold)
            && player.m_36324_().m_150380_() > threshold) {
         OBSERVED_FOOD_EXHAUSTION_WRAP.add(serverPlayer.m_20148_());
      }
   }

   public static void flushPending(ServerPlayer player) {
      if (player == null) {
         return;
      }

      UUID id = player.m_20148_();
      if (free(player)) {
         clear(id);
         return;
      }

      long gameTick = player.m_284548_().m_46467_();
      // put records the tick before the comparison, so a second call in the same tick returns here
      // and leaves the pending debts untouched.
      Long previousFlush = LAST_FLUSH_GAME_TICKS.put(id, gameTick);
      if (previousFlush != null && previousFlush.longValue() == gameTick) {
         return;
      }

      FoodData food = player.m_36324_();
      SUPPRESS_NATURAL_REGEN_EXHAUSTION.remove(id);

      double foodPoints = valueOrZero(PENDING_FOOD_COSTS.remove(id));
      double ordinaryExhaustion = valueOrZero(PENDING_EXHAUSTION_COSTS.remove(id));
      boolean foodCostEnabled = EnduranceServerConfig.RECOVERY_FOOD_COST_ENABLED.get();
      // With recovery food cost off, the food points already removed from the map are discarded
      // rather than requeued.
      if (!foodCostEnabled) {
         foodPoints = 0.0D;
      }

      if (foodPoints <= 0.0D && ordinaryExhaustion <= 0.0D) {
         return;
      }

      float threshold = SaturationPlusCompat.maxExhaustion(player);
      // The debts removed above are not requeued on this path, so an uncrossable threshold drops
      // them.
      if (!FoodExhaustionPolicy.canCross(threshold)) {
         return;
      }

      // Example: threshold 4.0, 1 food point and 0.5 queued exhaustion give a debt of 4.5; with
      // the accumulator at 1.0, the installment applies about 3.0000002 and consumes 3.0.
      // remainingDebts then clears the 0.5 exhaustion and leaves 1.5 of food debt, requeued as
      // 0.375 food points.
      double debt = FoodExhaustionPolicy.combinedDebt(foodPoints, ordinaryExhaustion, threshold, foodCostEnabled);
      FoodExhaustionPolicy.Installment installment = FoodExhaustionPolicy.nextInstallment(
            food.m_150380_(),
            threshold,
            debt
      );
      if (installment.amount() > 0.0F) {
         applyExplicitExhaustion(player, installment.amount());
      }

      FoodExhaustionPolicy.DebtRemainder remainder = FoodExhaustionPolicy.remainingDebts(
            ordinaryExhaustion,
            foodPoints,
            threshold,
            installment.consumedDebt()
      );
      // Requeuing merges with anything queued since the removal above instead of overwriting it.
      requeueExhaustion(id, remainder.exhaustion());
      requeueFood(id, remainder.foodPoints());
   }

   @Deprecated(forRemoval = false)
   public static void finishTick(ServerPlayer player) {
      flushPending(player);
   }

   public static void finishPlayerTick(ServerPlayer player) {
      if (player == null) {
         return;
      }

      UUID id = player.m_20148_();
      // Clears the per-tick marks at the end of the player tick, so a suppression or explicit-cost
      // mark cannot carry into the next tick.
      SUPPRESS_NATURAL_REGEN_EXHAUSTION.remove(id);
      APPLYING_EXPLICIT_COST.remove(id);
   }

   public static void clear(ServerPlayer player) {
      if (player != null) {
         clear(player.m_20148_());
      }
   }

   public static void clear(UUID id) {
      if (id == null) {
         return;
      }

      PENDING_FOOD_COSTS.remove(id);
      PENDING_EXHAUSTION_COSTS.remove(id);
      LAST_FLUSH_GAME_TICKS.remove(id);
      SUPPRESS_NATURAL_REGEN_EXHAUSTION.remove(id);
      OBSERVED_FOOD_EXHAUSTION_WRAP.remove(id);
      APPLYING_EXPLICIT_COST.remove(id);
   }

   private static void applyExplicitExhaustion(ServerPlayer player, float amount) {
      UUID id = player.m_20148_();
      APPLYING_EXPLICIT_COST.add(id);
      try {
         player.m_36399_(amount);
      } finally {
         // The finally block drops the mark even if the call throws, so direct exhaustion is not
         // left allowed for this player.
         APPLYING_EXPLICIT_COST.remove(id);
      }
   }

   private static void requeueFood(UUID id, double foodPoints) {
      if (foodPoints > 0.0D) {
         PENDING_FOOD_COSTS.merge(id, foodPoints, FoodExhaustionPolicy::addDebt);
      }
   }

   private static void requeueExhaustion(UUID id, double exhaustion) {
      if (exhaustion > 0.0D) {
         PENDING_EXHAUSTION_COSTS.merge(id, exhaustion, FoodExhaustionPolicy::addDebt);
      }
   }

   private static double valueOrZero(Double value) {
      // Example: null or NaN becomes 0.0, -2.0 becomes 0.0, and 3.5 stays 3.5.
      return value == null || Double.isNaN(value) ? 0.0D : Math.max(0.0D, value);
   }

   private static boolean free(ServerPlayer player) {
      // True for a null player or when either player check holds; such players neither queue debt
      // nor get charged.
      return player == null || player.m_7500_() || player.m_5833_();
   }
}

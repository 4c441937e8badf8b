/*
 * Connects the stamina system to Forge game events. A datapack reload registers the
 * equipment-weight loader, and each datapack sync sends the weight snapshot to clients. Players,
 * and other living entities when mob stamina is enabled, get the stamina capability. Each living
 * tick rebuilds the movement and attack-speed modifiers and advances the stamina data. Jumps,
 * player and mob attacks, bow draws and crossbow reloads or shots all pay stamina. Transient state
 * is reset and synced on clone, login, respawn and dimension change. The fixed modifier UUIDs let
 * every tick find and replace its own modifier instead of stacking new ones.
 */
package com.obvilin.endurance.event;

import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.endurance.attribute.EnduranceAttributes;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.control.ExhaustedAttackLockGoal;
import com.obvilin.endurance.control.MovementExertionPolicy;
import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.data.EnduranceData;
import com.obvilin.endurance.data.EnduranceDataProvider;
import com.obvilin.endurance.integration.EpicFightMobAttackCompat;
import com.obvilin.endurance.integration.EquipmentCostResolvers;
import com.obvilin.endurance.integration.ExternalStaminaCompat;
import com.obvilin.endurance.integration.LegacyStaminaImporters;
import com.obvilin.endurance.integration.StaminaCostCalculator;
import com.obvilin.endurance.mining.MiningStaminaController;
import com.obvilin.endurance.mobility.LightArmorMobilityResolver;
import com.obvilin.endurance.network.EnduranceNetwork;
import com.obvilin.endurance.network.EquipmentWeightSyncPacket;
import com.obvilin.endurance.physiology.EnduranceFoodExhaustionGuard;
import com.obvilin.endurance.physiology.PhysiologicalImpairment;
import com.obvilin.endurance.weight.EpicKnightsWeightCompat;
import com.obvilin.endurance.weight.EquipmentWeightProfileLoader;
import com.obvilin.endurance.weight.EquipmentWeightResolver;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus by its mod id, so every handler is static and the class is
 * never instantiated.
 */
@Mod.EventBusSubscriber(modid = "endurance_and_stamina")
public final class EnduranceEvents {

  /**
   * Persistent-data key holding the last game time at which this mob paid an attack cost.
   */
  private static final String LAST_MOB_ATTACK_COST_TICK = "EnduranceLastAttackCostTick";
  /**
   * Identifies the movement-speed modifier added while stamina is empty or broken; the fixed UUID
   * lets each tick look the modifier up, compare it and remove it.
   */
  private static final UUID EMPTY_STAMINA_SPEED_MODIFIER =
      UUID.fromString("843c4ee8-d1f5-4b8f-b33a-7e9b456301f2");
  /**
   * Identifies the step-height addition applied to players each server tick.
   */
  private static final UUID ONE_BLOCK_STEP_MODIFIER =
      UUID.fromString("5d82f697-c074-4ce9-a76b-b5e2767d44fd");
  /**
   * Identifies the movement modifier that turns equipment weight into a speed multiplier.
   */
  private static final UUID EQUIPMENT_WEIGHT_SPEED_MODIFIER =
      UUID.fromString("8e42a8b3-11c5-4ac9-9da9-1a547fcd6001");
  /**
   * Light-armour movement and attack-speed adjustments use separate UUIDs, so each attribute is
   * updated on its own.
   */
  private static final UUID LIGHT_ARMOR_MOVEMENT_MODIFIER =
      UUID.fromString("bc18e4a4-0608-45ee-9028-770c80aec271");
  private static final UUID LIGHT_ARMOR_ATTACK_SPEED_MODIFIER =
      UUID.fromString("dde53169-6523-4c78-a7d8-27b2d9d410c4");
  /**
   * Three UUIDs, one per modifier operation, so the addition, multiply-base and multiply-total
   * parts of the Epic Knights compensation can each be set or removed independently.
   */
  private static final UUID EPIC_KNIGHTS_SLOW_ADDITION_COMPENSATION =
      UUID.fromString("e4535f8a-9832-40f9-9ce2-2de3aa3f89fd");
  private static final UUID EPIC_KNIGHTS_SLOW_MULTIPLY_BASE_COMPENSATION =
      UUID.fromString("f7b578bf-af8b-49b4-84b4-d4ad2694b524");
  private static final UUID EPIC_KNIGHTS_SLOW_MULTIPLY_TOTAL_COMPENSATION =
      UUID.fromString("a765e2d0-7b32-4b07-8ff8-4cf41df21e6a");

  private EnduranceEvents() {
  }

  @SubscribeEvent
  public static void addReloadListeners(AddReloadListenerEvent event) {
    // Adds the weight-profile loader to each data reload, so profiles are rebuilt whenever
    // datapacks reload.
    event.addListener(new EquipmentWeightProfileLoader());
  }

  @SubscribeEvent
  public static void syncEquipmentWeights(OnDatapackSyncEvent event) {
    // The snapshot is built once per sync event and the same packet object is reused for every
    // recipient.
    EquipmentWeightSyncPacket packet =
        new EquipmentWeightSyncPacket(EquipmentWeightProfileLoader.createServerSnapshot());
    // A sync aimed at one player goes only to that player; otherwise the one snapshot packet goes
    // to every player in the server's player list.
    if (event.getPlayer() != null) {
      EnduranceNetwork.send(event.getPlayer(), packet);
      return;
    }
    for (ServerPlayer player : event.getPlayerList().m_11314_()) {
      EnduranceNetwork.send(player, packet);
    }
  }

  @SubscribeEvent
  public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
    // Players always receive the capability, and other living entities receive it only if
    // MOB_STAMINA_ENABLED is true when it is attached; non-living entities never get it.
    if (event.getObject() instanceof Player
        || (event.getObject() instanceof LivingEntity
            && EnduranceServerConfig.MOB_STAMINA_ENABLED.get())) {
      event.addCapability(EnduranceCapabilities.ID, new EnduranceDataProvider());
    }
  }

  @SubscribeEvent
  public static void livingTick(LivingEvent.LivingTickEvent event) {
    LivingEntity entity = event.getEntity();
    // On the server, exertion is sampled first and the weight and light-armour modifiers are
    // re-synced every tick, so changes in equipment take effect within one tick.
    if (!entity.m_9236_().f_46443_) {
      MovementExertionPolicy.sample(entity);
      EpicKnightsWeightCompat.clearSuppressedEffect(entity);
      applyEquipmentWeightMovement(entity);
      applyLightArmorMobility(entity);
    }
    // This runs on both the client and the server, unlike the rest of the tick.
    PhysiologicalImpairment.tick(entity);
    // The step-height bonus is handled only for players, and only on the server.
    if (!entity.m_9236_().f_46443_ && entity instanceof Player player) {
      applyOneBlockStep(player);
    }
    // The stamina logic below runs only on the server and only if the entity has stamina.
    if (entity.m_9236_().f_46443_ || !EnduranceApi.hasStamina(entity)) {
      return;
    }
    // Entities without the capability do nothing further; otherwise data.tick runs before the
    // empty-stamina check, so the slowdown reflects the stamina value after this tick's update.
    EnduranceCapabilities.get(entity).ifPresent(data -> {
      data.tick(entity);
      applyEmptyStaminaMovement(entity, data.broken() || data.stamina() <= 0D);
      // Mobs pass through Epic Fight handling, then install and enforce of the exhausted attack
      // lock, on every tick.
      if (entity instanceof Mob mob) {
        EpicFightMobAttackCompat.tickMob(mob, data);
        ExhaustedAttackLockGoal.install(mob);
        ExhaustedAttackLockGoal.enforce(mob);
      }
      if (entity instanceof ServerPlayer player) {
        try {
          ExternalStaminaCompat.tick(player, data);
        } finally {
          // The sync runs in finally so a throwing ExternalStaminaCompat.tick never skips it; it
          // fires only when the tick count is a multiple of 5, so one tick in five sends.
          if (player.f_19797_ % 5 == 0) {
            EnduranceNetwork.sync(player, data);
          }
        }
      }
    });
  }

  @SubscribeEvent
  public static void equipmentTagsUpdated(TagsUpdatedEvent event) {
    // Drops cached equipment-weight results whenever tags are rebuilt, so later lookups recompute
    // against the new tags.
    EquipmentWeightProfileLoader.clearCaches();
  }

  @SubscribeEvent
  public static void mountChanged(EntityMountEvent event) {
    // Fires for both mounting and dismounting; on the server any living entity doing the mounting
    // has m_6858_(false) called.
    if (!event.getEntityMounting().m_9236_().f_46443_
        && event.getEntityMounting() instanceof LivingEntity rider) {
      rider.m_6858_(false);
    }
  }

  @SubscribeEvent
  public static void mobEffectApplicable(MobEffectEvent.Applicable event) {
    // A DENY result stops the effect instance from being applied to the entity.
    if (EpicKnightsWeightCompat.shouldSuppress(event.getEntity(), event.getEffectInstance())) {
      event.setResult(Event.Result.DENY);
    }
  }

  @SubscribeEvent
  public static void entityJoin(EntityJoinLevelEvent event) {
    // Ignores non-living entities and joins where the level's m_5776_ is true; legacy stamina
    // import runs only for entities that carry the capability.
    if (!(event.getEntity() instanceof LivingEntity entity) || event.getLevel().m_5776_()) {
      return;
    }
    EnduranceCapabilities.get(entity).ifPresent(data -> LegacyStaminaImporters.tryImport(entity, data));
  }

  @SubscribeEvent
  public static void entityLeave(EntityLeaveLevelEvent event) {
    // Releases whatever ExhaustedAttackLockGoal keeps for a mob once it leaves the level.
    if (event.getEntity() instanceof Mob mob) {
      ExhaustedAttackLockGoal.forget(mob);
    }
  }

  /**
   * HIGHEST priority at START and LOWEST priority at END bracket the player tick, so pending food
   * exhaustion is flushed before other handlers run and finished after them.
   */
  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public static void playerTickStart(TickEvent.PlayerTickEvent event) {
    if (event.phase == TickEvent.Phase.START
        && event.player instanceof ServerPlayer player
        && !player.m_9236_().f_46443_) {
      EnduranceFoodExhaustionGuard.flushPending(player);
    }
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void playerTickEnd(TickEvent.PlayerTickEvent event) {
    if (event.phase == TickEvent.Phase.END
        && event.player instanceof ServerPlayer player
        && !player.m_9236_().f_46443_) {
      EnduranceFoodExhaustionGuard.finishPlayerTick(player);
      // Attack costs queued by attack() while vanilla costs are suppressed are settled here, after
      // all other end-of-tick handlers.
      ExternalStaminaCompat.flushVanillaAttackFallbacks(player);
    }
  }

  @SubscribeEvent
  public static void jump(LivingEvent.LivingJumpEvent event) {
    LivingEntity entity = event.getEntity();
    if (!EnduranceServerConfig.MOVEMENT_COSTS_ENABLED.get()
        || entity.m_9236_().f_46443_
        || !EnduranceApi.hasStamina(entity)) {
      return;
    }
    // Example: a jump cost of 2 with an equipment jump multiplier of 1.5 gives a cost of 3.
    double cost = EnduranceServerConfig.JUMP_COST.get()
        * EquipmentCostResolvers.active().jumpCostMultiplier(entity);
    // The one-element array lets the lambda report its outcome to the code after ifPresent.
    boolean[] blocked = new boolean[1];
    EnduranceCapabilities.get(entity).ifPresent(data -> {
      // An exhausted entity is not charged and its jump is blocked. Otherwise the charge is capped
      // at the stamina left, so a jump with any stamina above zero still goes through; for
      // example, stamina 1.2 against a cost of 3 consumes 1.2.
      if (data.broken() || data.stamina() <= 0D) {
        blocked[0] = true;
        return;
      }
      data.consume(
          entity,
          Math.min(cost, data.stamina()),
          secondsToTicks(EnduranceServerConfig.ACTIVE_RECOVERY_SUPPRESSION_SECONDS.get()));
    });
    // A blocked jump keeps its horizontal velocity, has its vertical velocity clamped to zero or
    // below so it cannot rise, and sets f_19812_.
    if (blocked[0]) {
      Vec3 movement = entity.m_20184_();
      entity.m_20334_(movement.f_82479_, Math.min(0D, movement.f_82480_), movement.f_82481_);
      entity.f_19812_ = true;
    }
  }

  @SubscribeEvent
  public static void attack(AttackEntityEvent event) {
    Player player = event.getEntity();
    if (player.m_9236_().f_46443_) {
      return;
    }
    // When an external stamina system takes over the attack cost, the event is not cancelled; the
    // cost is worked out now and queued for the end-of-tick fallback flush.
    if (ExternalStaminaCompat.shouldSuppressVanillaAttackCost(player)) {
      ExternalStaminaCompat.queueVanillaAttackFallback(
          (ServerPlayer) player, attackCost(player));
      return;
    }
    double cost = attackCost(player);
    // If tryConsumeAttack refuses the cost, cancelling the event stops the attack.
    if (!EnduranceApi.tryConsumeAttack(
        player,
        cost,
        secondsToTicks(EnduranceServerConfig.ATTACK_RECOVERY_DELAY_SECONDS.get()))) {
      event.setCanceled(true);
    }
  }

  @SubscribeEvent
  public static void useItemTick(LivingEntityUseItemEvent.Tick event) {
    LivingEntity entity = event.getEntity();
    if (entity.m_9236_().f_46443_) {
      return;
    }
    final double costPerSecond;
    // Only bows and crossbows that are not yet charged pay per use tick; every other item returns
    // without a charge.
    if (event.getItem().m_41720_() instanceof BowItem) {
      costPerSecond = EnduranceServerConfig.BOW_DRAW_COST_PER_SECOND.get();
    } else if (event.getItem().m_41720_() instanceof CrossbowItem
        && !CrossbowItem.m_40932_(event.getItem())) {
      // Spreads the reload cost so the per-tick cost summed over the charge duration equals the
      // configured value before multipliers. Example: config 3 and a 25-tick charge give
      // 3 * 20 / 25 = 2.4 per second, 0.12 per tick. Math.max(1, ...) stops division by zero.
      costPerSecond = EnduranceServerConfig.CROSSBOW_RELOAD_COST.get() * 20D
          / Math.max(1, CrossbowItem.m_40939_(event.getItem()));
    } else {
      return;
    }

    // The per-tick cost is the per-second cost divided by 20, times the weapon and armour
    // multipliers. Example: a bow at 4 per second with multipliers 1.25 and 1.0 costs 4 / 20 *
    // 1.25 = 0.25 per tick.
    String category = EquipmentWeightResolver.classifyWeapon(event.getItem());
    double cost = costPerSecond / 20D
        * EquipmentWeightResolver.weaponAttackMultiplier(event.getItem(), category)
        * EquipmentWeightResolver.armorAttackCostMultiplier(entity);
    EnduranceCapabilities.get(entity).ifPresent(data -> {
      // The 1.0E-6 tolerance lets stamina that falls short of the cost only by rounding still pay.
      // When the entity cannot pay, nothing is charged, m_5810_ is called and the use tick is
      // cancelled.
      if (data.broken() || data.stamina() + 1.0E-6D < cost) {
        entity.m_5810_();
        event.setCanceled(true);
        return;
      }
      data.consume(
          entity,
          cost,
          secondsToTicks(EnduranceServerConfig.ACTIVE_RECOVERY_SUPPRESSION_SECONDS.get()));
    });
  }

  @SubscribeEvent
  public static void rightClickItem(PlayerInteractEvent.RightClickItem event) {
    LivingEntity entity = event.getEntity();
    // Only a crossbow that is already charged pays the firing cost, once per right-click and
    // without any per-second conversion.
    if (entity.m_9236_().f_46443_
        || !(event.getItemStack().m_41720_() instanceof CrossbowItem)
        || !CrossbowItem.m_40932_(event.getItemStack())) {
      return;
    }
    String category = EquipmentWeightResolver.classifyWeapon(event.getItemStack());
    double cost = EnduranceServerConfig.CROSSBOW_FIRE_COST.get()
        * EquipmentWeightResolver.weaponAttackMultiplier(event.getItemStack(), category)
        * EquipmentWeightResolver.armorAttackCostMultiplier(entity);
    EnduranceCapabilities.get(entity).ifPresent(data -> {
      // With too little stamina the right-click is cancelled and nothing is charged; otherwise the
      // full cost is consumed.
      if (data.broken() || data.stamina() + 1.0E-6D < cost) {
        event.setCanceled(true);
        return;
      }
      data.consume(
          entity,
          cost,
          secondsToTicks(EnduranceServerConfig.ACTIVE_RECOVERY_SUPPRESSION_SECONDS.get()));
    });
  }

  @SubscribeEvent
  public static void mobAttack(LivingAttackEvent event) {
    // Only non-player living attackers named by the damage source are handled here, because player
    // attacks are charged in attack().
    if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)
        || attacker instanceof Player
        || attacker.m_9236_().f_46443_) {
      return;
    }
    long now = attacker.m_9236_().m_46467_();
    // Charges a mob at most once per game tick: several LivingAttackEvents from the same
    // attacker at the same tick cost stamina only once.
    if (attacker.getPersistentData().m_128454_(LAST_MOB_ATTACK_COST_TICK) == now) {
      return;
    }
    double cost = attackCost(attacker);
    EnduranceCapabilities.get(attacker).ifPresent(data -> {
      // When Epic Fight suppresses the damage cost, the tick is still recorded, so later events
      // from the same attacker in this tick are skipped; no charge is made and the attack is not
      // cancelled.
      if (EpicFightMobAttackCompat.shouldSuppressDamageCost(attacker)) {
        attacker.getPersistentData().m_128356_(LAST_MOB_ATTACK_COST_TICK, now);
        return;
      }
      // On failure the attack is cancelled but the tick is not recorded, so another attack event
      // in the same tick checks the cost again.
      if (!EnduranceApi.tryConsumeAttack(
          attacker,
          cost,
          secondsToTicks(EnduranceServerConfig.ATTACK_RECOVERY_DELAY_SECONDS.get()))) {
        event.setCanceled(true);
      } else {
        attacker.getPersistentData().m_128356_(LAST_MOB_ATTACK_COST_TICK, now);
      }
    });
  }

  @SubscribeEvent
  public static void clone(PlayerEvent.Clone event) {
    // Both the original and the replacement player are reset, so no exertion, transient, mining or
    // food-guard state carries over through the clone.
    MovementExertionPolicy.reset(event.getOriginal());
    MovementExertionPolicy.reset(event.getEntity());
    EnduranceApi.clearTransientState(event.getOriginal());
    EnduranceApi.clearTransientState(event.getEntity());
    if (event.getOriginal() instanceof ServerPlayer original) {
      MiningStaminaController.reset(original);
    }
    if (event.getEntity() instanceof ServerPlayer replacement) {
      MiningStaminaController.reset(replacement);
    }
    EnduranceFoodExhaustionGuard.clear(event.getOriginal().m_20148_());
    EnduranceFoodExhaustionGuard.clear(event.getEntity().m_20148_());
    // Order: 1) revive old caps to read the old capability, 2) copy attribute base values,
    // 3) copy capability data and apply current attribute-derived max, 4) invalidate old caps.
    event.getOriginal().reviveCaps();
    try {
      EnduranceAttributes.copyBaseValues(event.getOriginal(), event.getEntity());
      EnduranceCapabilities.get(event.getOriginal()).ifPresent(oldData ->
          EnduranceCapabilities.get(event.getEntity()).ifPresent(newData -> {
            newData.copyFrom(oldData);
            // Apply the attribute-derived base maximum after the capability copy.
            newData.setBaseMaxStamina(
                EnduranceAttributes.maxStaminaBase(event.getEntity(), newData.baseMaxStamina()));
            if (newData instanceof EnduranceData concrete) {
              concrete.afterClone(event.isWasDeath());
            }
          }));
    } finally {
      // The finally block makes sure the original's capabilities are invalidated again even if the
      // attribute or data copy throws.
      event.getOriginal().invalidateCaps();
    }
    // Resetting and syncing after the copy sends the copied values to the client.
    resetExternalAndSync(event.getEntity());
  }

  @SubscribeEvent
  public static void loggedIn(PlayerEvent.PlayerLoggedInEvent event) {
    resetExternalAndSync(event.getEntity());
  }

  @SubscribeEvent
  public static void loggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
    // Logout clears the same transient state as resetExternalAndSync but sends no sync, and also
    // clears the food-exhaustion guard for the player.
    MovementExertionPolicy.reset(event.getEntity());
    EnduranceApi.clearTransientState(event.getEntity());
    ExternalStaminaCompat.resetPlayer(event.getEntity());
    if (event.getEntity() instanceof ServerPlayer player) {
      MiningStaminaController.reset(player);
      EnduranceFoodExhaustionGuard.clear(player);
    }
  }

  @SubscribeEvent
  public static void respawned(PlayerEvent.PlayerRespawnEvent event) {
    resetExternalAndSync(event.getEntity());
  }

  @SubscribeEvent
  public static void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
    resetExternalAndSync(event.getEntity());
  }

  /**
   * Shared by clone, login, respawn and dimension change. For server players it also resets mining
   * stamina, calls data.maxStamina and then sends a full sync of the capability.
   */
  private static void resetExternalAndSync(Player player) {
    MovementExertionPolicy.reset(player);
    EnduranceApi.clearTransientState(player);
    ExternalStaminaCompat.resetPlayer(player);
    if (player instanceof ServerPlayer serverPlayer) {
      MiningStaminaController.reset(serverPlayer);
      EnduranceCapabilities.get(serverPlayer).ifPresent(data -> {
        data.maxStamina(serverPlayer);
        EnduranceNetwork.sync(serverPlayer, data);
      });
    }
  }

  /**
   * The modifier amount is the configured multiplier minus 1 under MULTIPLY_TOTAL; for example, a
   * multiplier of 0.6 gives -0.4, which scales speed to 0.6 of its value. When the entity is not
   * exhausted the amount is 0, so the modifier is removed.
   */
  private static void applyEmptyStaminaMovement(LivingEntity entity, boolean exhausted) {
    AttributeInstance movement = entity.m_21051_(Attributes.f_22279_);
    if (movement == null) {
      return;
    }
    AttributeModifier current = movement.m_22111_(EMPTY_STAMINA_SPEED_MODIFIER);
    double amount = exhausted
        ? EnduranceServerConfig.EMPTY_STAMINA_MOVEMENT_MULTIPLIER.get() - 1D
        : 0D;
    // An unchanged amount, within 1.0E-9, leaves the modifier in place instead of removing and
    // re-adding it every tick.
    if (current != null && Math.abs(current.m_22218_() - amount) <= 1.0E-9D) {
      return;
    }
    if (current != null) {
      movement.m_22120_(EMPTY_STAMINA_SPEED_MODIFIER);
    }
    if (Math.abs(amount) > 1.0E-9D) {
      movement.m_22118_(
          new AttributeModifier(
              EMPTY_STAMINA_SPEED_MODIFIER,
              "Endurance empty stamina movement",
              amount,
              AttributeModifier.Operation.MULTIPLY_TOTAL));
    }
  }

  /**
   * Equipment weight as a continuous movement-speed multiplier, re-synced every living tick
   * through a dedicated transient modifier, plus compensation for Epic Knights weight slowdowns.
   */
  private static void applyEquipmentWeightMovement(LivingEntity entity) {
    // Example: a weight speed multiplier of 0.85 becomes a -0.15 MULTIPLY_TOTAL modifier, and a
    // multiplier of exactly 1 removes it.
    AttributeInstance movement = entity.m_21051_(Attributes.f_22279_);
    if (movement == null) {
      return;
    }
    setTransientModifier(
        movement,
        EQUIPMENT_WEIGHT_SPEED_MODIFIER,
        "Endurance equipment weight",
        EquipmentWeightResolver.movementSpeedMultiplier(entity) - 1D,
        AttributeModifier.Operation.MULTIPLY_TOTAL);
    // Each compensation component goes into its own modifier with its own operation, and a
    // component of zero removes that modifier.
    EpicKnightsWeightCompat.MovementPenaltyCompensation compensation =
        EpicKnightsWeightCompat.movementPenaltyCompensation(entity);
    setTransientModifier(
        movement,
        EPIC_KNIGHTS_SLOW_ADDITION_COMPENSATION,
        "Endurance Epic Knights weight addition compensation",
        compensation.addition(),
        AttributeModifier.Operation.ADDITION);
    setTransientModifier(
        movement,
        EPIC_KNIGHTS_SLOW_MULTIPLY_BASE_COMPENSATION,
        "Endurance Epic Knights weight base compensation",
        compensation.multiplyBase(),
        AttributeModifier.Operation.MULTIPLY_BASE);
    setTransientModifier(
        movement,
        EPIC_KNIGHTS_SLOW_MULTIPLY_TOTAL_COMPENSATION,
        "Endurance Epic Knights weight total compensation",
        compensation.multiplyTotal(),
        AttributeModifier.Operation.MULTIPLY_TOTAL);
  }

  /**
   * Applies the resolved light armour mobility profile as movement-speed and attack-speed
   * modifiers.
   */
  private static void applyLightArmorMobility(LivingEntity entity) {
    // The profile's adjustments are used directly as MULTIPLY_TOTAL amounts, with no subtraction
    // of 1; a missing attribute is skipped without affecting the other one.
    LightArmorMobilityResolver.Profile profile = LightArmorMobilityResolver.resolve(entity);
    AttributeInstance movement = entity.m_21051_(Attributes.f_22279_);
    if (movement != null) {
      setTransientModifier(
          movement,
          LIGHT_ARMOR_MOVEMENT_MODIFIER,
          "Endurance light armour mastery conversion",
          profile.movementSpeedAdjustment(),
          AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
    AttributeInstance attackSpeed = entity.m_21051_(Attributes.f_22283_);
    if (attackSpeed != null) {
      setTransientModifier(
          attackSpeed,
          LIGHT_ARMOR_ATTACK_SPEED_MODIFIER,
          "Endurance light armour attack mastery conversion",
          profile.attackSpeedAdjustment(),
          AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
  }

  /**
   * Leaves the modifier untouched when both the operation and the amount match within 1.0E-9.
   * Otherwise it removes the old modifier and adds a new one, unless the new amount is effectively
   * zero, in which case the modifier is only removed. Example: current -0.15 and new -0.15 changes
   * nothing, while new 0 removes it.
   */
  private static void setTransientModifier(
      AttributeInstance attribute,
      UUID id,
      String name,
      double amount,
      AttributeModifier.Operation operation) {
    AttributeModifier current = attribute.m_22111_(id);
    if (current != null
        && current.m_22217_() == operation
        && Math.abs(current.m_22218_() - amount) <= 1.0E-9D) {
      return;
    }
    if (current != null) {
      attribute.m_22120_(id);
    }
    if (Math.abs(amount) > 1.0E-9D) {
      attribute.m_22118_(new AttributeModifier(id, name, amount, operation));
    }
  }

  private static void applyOneBlockStep(Player player) {
    AttributeInstance stepHeight =
        player.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());
    if (stepHeight == null) {
      return;
    }
    // The step bonus is 0 when the setting is off or the player is a spectator, and 0 removes the
    // modifier.
    double amount = EnduranceServerConfig.ENABLE_ONE_BLOCK_STEP_UP.get() && !player.m_5833_()
        ? EnduranceServerConfig.STEP_UP_HEIGHT_ADDITION.get()
        : 0D;
    AttributeModifier current = stepHeight.m_22111_(ONE_BLOCK_STEP_MODIFIER);
    if (current != null && Math.abs(current.m_22218_() - amount) <= 1.0E-9D) {
      return;
    }
    if (current != null) {
      stepHeight.m_22120_(ONE_BLOCK_STEP_MODIFIER);
    }
    if (Math.abs(amount) > 1.0E-9D) {
      stepHeight.m_22118_(
          new AttributeModifier(
              ONE_BLOCK_STEP_MODIFIER,
              "Endurance one block step up",
              amount,
              AttributeModifier.Operation.ADDITION));
    }
  }

  private static double attackCost(LivingEntity entity) {
    // Players and mobs use the same cost formula from StaminaCostCalculator.
    return StaminaCostCalculator.attackCost(entity);
  }

  private static int secondsToTicks(double seconds) {
    // Converts at 20 ticks per second, rounds to the nearest tick and clamps negatives to 0.
    // Examples: 1.5 s gives 30 ticks, 0.03 s gives 0.6 which rounds to 1, and -2 s gives 0.
    return Math.max(0, (int) Math.round(seconds * 20D));
  }
}

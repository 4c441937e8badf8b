/*
 * Rates a living entity's impairment on a tier from 0 to 3 from several independent causes, and
 * turns that tier into a stamina cost multiplier for guarding. tick keeps a burn start tick in the
 * entity's persistent data, and tier reads it to decide whether burning has lasted at least 60
 * ticks, so that cause counts only when tick is called regularly. Each active cause raises the
 * result to at least its own tier, and two or more causes together add one more, capped at 3.
 */
package com.obvilin.endurance.physiology;

import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.integration.BodyRecoveryCompat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public final class PhysiologicalImpairment {
   private static final String BURNING_SINCE_TAG = "EnduranceStaminaBurningSince";
   private static final long PROLONGED_BURN_TICKS = 60L;

   private PhysiologicalImpairment() {
   }

   public static void tick(LivingEntity entity) {
      if (entity == null || entity.m_9236_().f_46443_) {
         return;
      }

      CompoundTag tag = entity.getPersistentData();
      long now = entity.m_9236_().m_46467_();
      // The start tick is kept while the entity is on fire and removed once it is not; a stored
      // tick later than the current time is reset to now.
      if (!entity.m_6060_()) {
         tag.m_128473_(BURNING_SINCE_TAG);
      } else if (!tag.m_128441_(BURNING_SINCE_TAG) || now < tag.m_128454_(BURNING_SINCE_TAG)) {
         tag.m_128356_(BURNING_SINCE_TAG, now);
      }
   }

   public static int tier(LivingEntity entity) {
      if (entity == null) {
         return 0;
      }

      int result = 0;
      int causes = 0;

      // The compatibility tier is taken as returned; the cap to 3 is applied only at the end.
      int bodyTier = BodyRecoveryCompat.impairmentTier(entity);
      if (bodyTier > 0) {
         result = bodyTier;
         causes++;
      }

      // Ambient weakness without particles but with an icon is not counted.
      int weaknessLevel = externalEffectLevel(entity, MobEffects.f_19613_);
      // Example: level 1 gives tier 1, levels 2 and 3 give tier 2, and level 4 or higher gives
      // tier 3.
      int weaknessTier = weaknessLevel <= 0 ? 0 : weaknessLevel == 1 ? 1 : weaknessLevel <= 3 ? 2 : 3;
      if (weaknessTier > 0) {
         result = Math.max(result, weaknessTier);
         causes++;
      }

      // Amplifier 0 counts as level 1, so poison with amplifier 2 or more reaches tier 3.
      int poisonTier = Math.min(3, effectLevel(entity, MobEffects.f_19614_));
      if (poisonTier > 0) {
         result = Math.max(result, poisonTier);
         causes++;
      }

      int witherTier = Math.min(3, effectLevel(entity, MobEffects.f_19615_));
      if (witherTier > 0) {
         result = Math.max(result, witherTier);
         causes++;
      }

      if (isProlongedBurning(entity)) {
         // Tier 2 once stamina is at or below a quarter of max, otherwise tier 1.
         int burningTier = staminaRatio(entity) <= 0.25D ? 2 : 1;
         result = Math.max(result, burningTier);
         causes++;
      }

      if (entity.m_20146_() <= 0 || entity.m_5830_()) {
         // Tier 3 only when stamina is at most 5% of max, otherwise tier 1.
         int suffocationTier = staminaRatio(entity) <= 0.05D ? 3 : 1;
         result = Math.max(result, suffocationTier);
         causes++;
      }

      // Freezing: tier 2 when fully frozen, tier 1 while any freeze ticks are accumulated.
      int frozenTier = entity.m_146888_() <= 0 ? 0 : entity.m_146890_() ? 2 : 1;
      if (frozenTier > 0) {
         result = Math.max(result, frozenTier);
         causes++;
      }

      // Example: level 2 poison (tier 2) plus any freeze ticks makes two causes, so 2 becomes 3.
      if (causes >= 2 && result > 0) {
         result++;
      }

      // Caps results above 3, such as 3 plus the multi-cause bonus or a larger compatibility tier.
      return Math.max(0, Math.min(3, result));
   }

   public static double guardStaminaCostMultiplier(LivingEntity entity) {
      return switch (tier(entity)) {
         case 1 -> 1.1D;
         case 2 -> 1.25D;
         case 3 -> 1.5D;
         default -> 1.0D;
      };
   }

   private static boolean isProlongedBurning(LivingEntity entity) {
      CompoundTag tag = entity.getPersistentData();
      return entity.m_6060_()
            && tag.m_128441_(BURNING_SINCE_TAG)
            && entity.m_9236_().m_46467_() - tag.m_128454_(BURNING_SINCE_TAG) >= PROLONGED_BURN_TICKS;
   }

   private static double staminaRatio(LivingEntity entity) {
      // Entities without the endurance capability count as full stamina, so their burning and
      // suffocation tiers stay at 1; max stamina is floored at 1 to avoid dividing by zero.
      return EnduranceCapabilities.get(entity)
            .map(data -> Math.max(0.0D, Math.min(1.0D, data.stamina() / Math.max(1.0D, data.maxStamina()))))
            .orElse(1.0D);
   }

   private static int effectLevel(LivingEntity entity, MobEffect effect) {
      MobEffectInstance instance = entity.m_21124_(effect);
      // Math.max keeps a present effect at level 1 or more even when its amplifier is negative.
      return instance == null ? 0 : Math.max(1, instance.m_19564_() + 1);
   }

   private static int externalEffectLevel(LivingEntity entity, MobEffect effect) {
      MobEffectInstance instance = entity.m_21124_(effect);
      return instance == null || instance.m_19571_() && !instance.m_19572_() && instance.m_19575_()
            ? 0
            : Math.max(1, instance.m_19564_() + 1);
   }
}

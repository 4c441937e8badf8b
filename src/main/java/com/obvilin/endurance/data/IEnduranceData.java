/*
 * Per-entity stamina state, saved to a CompoundTag through INBTSerializable. It covers stamina and
 * its maximum, the broken flag, a recovery delay, conditioning, pressure stacks and exhausted
 * damage floor hits.
 */
package com.obvilin.endurance.data;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.INBTSerializable;

public interface IEnduranceData extends INBTSerializable<CompoundTag> {
  double stamina();

  double maxStamina();

  /**
   * By default the entity is ignored and the plain maxStamina() value is returned.
   */
  default double maxStamina(LivingEntity entity) {
    return maxStamina();
  }

  double baseMaxStamina();

  void setBaseMaxStamina(double baseMaxStamina);

  boolean broken();

  int recoveryDelayTicks();

  double conditioningProgress();

  boolean legacyImportComplete();

  void importLegacy(double staminaRatio, double conditioningProgress, boolean broken);

  void consume(LivingEntity entity, double amount, int delayTicks);

  void applyDamage(LivingEntity entity, double amount, int delayTicks);

  int pressureStacks();

  double pressureMultiplier();

  double previewExhaustedDamageFloorHit();

  double recordExhaustedDamageFloorHit();

  void setStamina(double stamina);

  void tick(LivingEntity entity);

  void copyFrom(IEnduranceData other);
}

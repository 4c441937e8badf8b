/*
 * Public static entry point over the per-entity endurance capability, the attribute, impairment
 * and equipment-weight helpers and the server config. Readers return neutral values when an entity
 * has no capability: 0 stamina, not broken, multiplier 1, quality 1. Spending goes through
 * tryConsume, which needs the full amount, or tryConsumeAttack, which asks AttackStaminaPolicy and
 * stores the resulting quality ratio in a timed snapshot. bodyDamageQuality and
 * defenseDamageQuality read that snapshot, falling back to live stamina once it is gone.
 */
package com.obvilin.endurance.api;

import com.obvilin.endurance.attribute.EnduranceAttributes;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.data.IEnduranceData;
import com.obvilin.endurance.integration.EquipmentCostResolvers;
import com.obvilin.endurance.physiology.PhysiologicalImpairment;
import com.obvilin.endurance.weight.EquipmentWeightResolver;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class EnduranceApi {
	public static boolean hasStamina(LivingEntity entity) {
		return EnduranceCapabilities.get(entity).isPresent();
	}

	public static double stamina(LivingEntity entity) {
		return EnduranceCapabilities.get(entity).map((IEnduranceData data) -> data.stamina()).orElse(0.0D);
	}

	public static double maxStamina(LivingEntity entity) {
		return EnduranceCapabilities.get(entity).map((IEnduranceData data) -> data.maxStamina(entity)).orElse(0.0D);
	}

	public static double staminaRecoveryMultiplier(LivingEntity entity) {
		return EnduranceAttributes.staminaRecoveryMultiplier(entity);
	}

	public static boolean isBroken(LivingEntity entity) {
		return EnduranceCapabilities.get(entity).map(data -> data.broken()).orElse(false);
	}

	/**
	 * Non-finite amounts are dropped, and negative amounts or delays are raised to 0 before
	 * reaching the capability.
	 */
	public static void applyImpact(LivingEntity entity, double amount, int recoveryDelayTicks) {
		if (!Double.isFinite(amount)) {
			return;
		}
		EnduranceCapabilities.get(entity).ifPresent(data ->
			data.applyDamage(entity, Math.max(0.0D, amount), Math.max(0, recoveryDelayTicks)));
	}

	public static double pressureMultiplier(LivingEntity entity) {
		return EnduranceCapabilities.get(entity).map(data -> data.pressureMultiplier()).orElse(1.0D);
	}

	/**
	 * Both factors multiply, so impairment 1.5 with a guard multiplier of 2 gives 3.
	 */
	public static double guardStaminaCostMultiplier(LivingEntity entity) {
		return PhysiologicalImpairment.guardStaminaCostMultiplier(entity)
			* EquipmentWeightResolver.blockGuardCostMultiplier(entity);
	}

	public static double armorWeight(ItemStack stack, EquipmentSlot slot) {
		return EquipmentWeightResolver.armorWeight(stack, slot);
	}

	public static double equippedArmorWeight(LivingEntity entity) {
		return EquipmentWeightResolver.equippedArmorWeight(entity);
	}

	public static double weaponWeight(ItemStack stack) {
		return EquipmentWeightResolver.weaponWeight(stack);
	}

	/**
	 * The weapon category comes from whichever cost resolver is active and is passed together with
	 * the m_21205_ stack.
	 */
	public static double weaponImpactMultiplier(LivingEntity attacker) {
		String category = EquipmentCostResolvers.active().weaponCategory(attacker);
		return EquipmentWeightResolver.weaponStaminaMultiplier(attacker.m_21205_(), category);
	}

	public static double movementSpeedMultiplier(LivingEntity entity) {
		return EquipmentWeightResolver.movementSpeedMultiplier(entity);
	}

	public static double bodyDamageQuality(LivingEntity entity) {
		return quality(entity, EnduranceServerConfig.BODY_DAMAGE_QUALITY_MIN.get());
	}

	public static double defenseDamageQuality(LivingEntity entity) {
		return quality(entity, EnduranceServerConfig.DEFENSE_DAMAGE_QUALITY_MIN.get());
	}

	@Deprecated(forRemoval = false)
	public static double lethalityQuality(LivingEntity entity) {
		return bodyDamageQuality(entity);
	}

	@Deprecated(forRemoval = false)
	public static double penetrationQuality(LivingEntity entity) {
		return defenseDamageQuality(entity);
	}

	/**
	 * Returns minimum + (1 - minimum) * ratio^exponent. For example, minimum 0.5, exponent 2 and
	 * ratio 0.6 give 0.5 + 0.5 * 0.36 = 0.68. Without a live snapshot, the ratio is current
	 * stamina over maximum (floored at 1), clamped to 0..1, or 0 when broken.
	 */
	private static double quality(LivingEntity entity, double minimum) {
		if (!EnduranceServerConfig.ATTACK_QUALITY_ENABLED.get()) {
			return 1.0D;
		}

		return EnduranceCapabilities.get(entity).map(data -> {
			double ratio = attackQualityRatio(entity);
			if (!Double.isFinite(ratio)) {
				ratio = data.broken()
					? 0.0D
					: Math.max(0.0D, Math.min(1.0D,
					data.stamina() / Math.max(1.0D, data.maxStamina())));
			}
			double curve = Math.pow(ratio, EnduranceServerConfig.ATTACK_QUALITY_EXPONENT.get());
			return minimum + (1.0D - minimum) * curve;
		}).orElse(1.0D);
	}

	/**
	 * Unlike tryConsume, the attack may go ahead with less stamina than the cost. The policy then
	 * spends what is left. The quality snapshot is stored before consuming, so the quality readers
	 * see the ratio the attack was paid at.
	 */
	public static boolean tryConsumeAttack(LivingEntity entity, double amount, int recoveryDelayTicks) {
		if (!Double.isFinite(amount)) {
			return false;
		}

		if (freeAction(entity)) {
			return true;
		}
		return EnduranceCapabilities.get(entity).map(data -> {
			// Passes false for the free-action flag because free actions have already returned
			// true above.
			AttackStaminaPolicy.Decision decision = AttackStaminaPolicy.evaluate(
				data.stamina(), data.maxStamina(), amount, data.broken(), false);
			if (!decision.allowed()) {
				return false;
			}

			rememberAttackQuality(entity, decision.qualityRatio());
			data.consume(entity, decision.spent(), Math.max(0, recoveryDelayTicks));
			return true;
		}).orElse(false);
	}

	// Quality ratio captured when an attack is paid for, valid for a short window of game ticks.
	private static final Map<LivingEntity, AttackQualitySnapshot> ATTACK_QUALITY_SNAPSHOTS =
		Collections.synchronizedMap(new WeakHashMap<>());
	/**
	 * Added to the current m_46467_ value when a snapshot is stored. After that, quality falls
	 * back to live stamina.
	 */
	private static final long ATTACK_QUALITY_SNAPSHOT_TICKS = 100L;

	/**
	 * The ratio is clamped to 0..1, and a new attack replaces any earlier snapshot for the same
	 * entity.
	 */
	private static void rememberAttackQuality(LivingEntity entity, double ratio) {
		long expires = entity.m_9236_().m_46467_() + ATTACK_QUALITY_SNAPSHOT_TICKS;
		ATTACK_QUALITY_SNAPSHOTS.put(entity, new AttackQualitySnapshot(
			Math.max(0.0D, Math.min(1.0D, ratio)), expires));
	}

	/**
	 * Dropping the snapshot makes the next quality read use live stamina. Null is ignored.
	 */
	public static void clearTransientState(LivingEntity entity) {
		if (entity != null) {
			ATTACK_QUALITY_SNAPSHOTS.remove(entity);
		}
	}

	/**
	 * NaN signals a missing or expired snapshot to quality(). Expired entries are removed here on
	 * read, and because the test is strictly greater, a snapshot still counts on its exact expiry
	 * tick.
	 */
	private static double attackQualityRatio(LivingEntity entity) {
		AttackQualitySnapshot snapshot = ATTACK_QUALITY_SNAPSHOTS.get(entity);
		if (snapshot == null) {
			return Double.NaN;
		}
		if (entity.m_9236_().m_46467_() > snapshot.expiresAtGameTime()) {
			ATTACK_QUALITY_SNAPSHOTS.remove(entity);
			return Double.NaN;
		}
		return snapshot.ratio();
	}

	/**
	 * Negative amounts count as 0, and a tolerance of 1e-6 lets stamina that is a hair short still
	 * pass. Broken entities and entities without the capability can never afford.
	 */
	public static boolean canAfford(LivingEntity entity, double amount) {
		if (!Double.isFinite(amount)) {
			return false;
		}
		if (freeAction(entity)) {
			return true;
		}
		return EnduranceCapabilities.get(entity)
			.map(data -> !data.broken() && data.stamina() + 1.0E-6D >= Math.max(0.0D, amount))
			.orElse(false);
	}

	/**
	 * All-or-nothing: with stamina 5 and amount 6 nothing is spent and false is returned.
	 */
	public static boolean tryConsume(LivingEntity entity, double amount, int recoveryDelayTicks) {
		if (!Double.isFinite(amount)) {
			return false;
		}
		double safeAmount = Math.max(0.0D, amount);
		if (freeAction(entity)) {
			return true;
		}
		return EnduranceCapabilities.get(entity).map(data -> {
			if (data.broken() || data.stamina() + 1.0E-6D < safeAmount) {
				return false;
			}
			data.consume(entity, safeAmount, recoveryDelayTicks);
			return true;
		}).orElse(false);
	}

	/**
	 * Players for which m_7500_ or m_5833_ is true pass every cost check without spending stamina.
	 */
	private static boolean freeAction(LivingEntity entity) {
		return entity instanceof Player player && (player.m_7500_() || player.m_5833_());
	}

	private EnduranceApi() {
	}

	private record AttackQualitySnapshot(double ratio, long expiresAtGameTime) {
	}
}

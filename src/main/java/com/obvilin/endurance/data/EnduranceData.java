/*
 * Tracks one living entity's stamina, stamina capacity, conditioning, damage pressure and
 * exhausted damage-floor stacks, and saves them to and loads them from NBT. maxStamina() builds
 * capacity from an attribute-backed or stored base, then applies conditioning, an equipment bonus
 * and a physiology multiplier. maxStamina(entity) refreshes those transient inputs first and
 * rescales current stamina when capacity shrinks. consume and applyDamage both spend through
 * subtract, which marks the data broken at zero and syncs a server player once, on that
 * transition; tick charges movement, advances the timers, regenerates and clears broken.
 * deserializeNBT and copyFrom reset the transient inputs and set restoredStamina, so the first
 * refresh that takes an entity rebuilds them without rescaling the restored stamina.
 */
package com.obvilin.endurance.data;

import com.obvilin.endurance.attribute.EnduranceAttributes;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.control.MovementExertionPolicy;
import com.obvilin.endurance.integration.BodyRecoveryCompat;
import com.obvilin.endurance.integration.EquipmentCostResolvers;
import com.obvilin.endurance.mobility.LightArmorMobilityResolver;
import com.obvilin.endurance.network.EnduranceNetwork;
import com.obvilin.endurance.physiology.EnduranceFoodExhaustionGuard;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;

/** Persistent and runtime stamina state. */
public final class EnduranceData implements IEnduranceData {
    /**
     * Written into every saved tag; deserializeNBT compares the loaded version with the two
     * thresholds below to choose which migrations apply.
     */
    private static final int DATA_VERSION = 4;
    /**
     * Tags older than this version whose stored base is at most INVALID_MIGRATED_CAPACITY are
     * reset to the -1 sentinels in deserializeNBT.
     */
    private static final int CORRUPT_SPLIT_CAPACITY_FIXED_VERSION = 3;
    /**
     * The AttributeCapacityInitialized flag is trusted only from tags at or above this version;
     * older tags re-seed the attribute from the stored base.
     */
    private static final int ATTRIBUTE_BACKED_CAPACITY_VERSION = 4;
    /**
     * Threshold compared with the persisted base for pre-version-3 tags; a missing base reads as
     * -1 and so also falls under it.
     */
    private static final double INVALID_MIGRATED_CAPACITY = 1.000001;

    // -1 is sentinel for "not yet initialized"
    private double baseMaxStamina = -1;
    /**
     * A negative value means full: stamina() reports maxStamina() and initialize turns it into the
     * real capacity.
     */
    private double stamina = -1;
    /**
     * Last full value read from the max-stamina attribute; -1 makes maxStamina() fall back to the
     * stored base and then to config.
     */
    private transient double attributeMaxStamina = -1;
    /**
     * Multiplies the whole capacity; reset to 1 on load and copy until maxStamina(entity) reads it
     * again.
     */
    private transient double physiologyMaxMultiplier = 1;
    /**
     * Added after the conditioning scaling and before the physiology multiplier.
     */
    private transient double equipmentMaxStaminaBonus;
    /**
     * True when a stored base should be written into the entity's attribute on the next
     * refreshAttributeCapacity.
     */
    private transient boolean attributeCapacitySeedPending;
    /**
     * Set when saved or copied stamina meets freshly reset transient values. That stamina already
     * reflects the capacity penalties, so the first refresh must not take them for a new shrink.
     */
    private transient boolean restoredStamina;
    /**
     * Saved flag; once true, refreshAttributeCapacity reads the attribute's base instead of
     * deciding whether to seed it.
     */
    private boolean attributeCapacityInitialized;
    /**
     * Raw progress in 0..1; every bonus uses its square root through effectiveConditioning().
     */
    private double conditioningProgress;
    /**
     * Recovered stamina not yet turned into whole food points; the remainder carries over between
     * ticks.
     */
    private double recoveredStaminaFoodDebt;
    /**
     * Counts down only on ticks without exertion; regeneration waits until it reaches zero.
     */
    private int recoveryDelayTicks;
    /**
     * Set when stamina hits zero and cleared at the BROKEN_RECOVER_THRESHOLD share of capacity;
     * while set, tick charges no movement.
     */
    private boolean broken;
    /**
     * Stacks count only while pressureTicks is positive; see pressureStacks().
     */
    private int pressureStacks;
    private int pressureTicks;
    /**
     * The exhausted floor keeps up to maxExhaustedDamageFloorStacks() stacks, pauses for a grace
     * window after each hit, then loses one stack per decay interval.
     */
    private int exhaustedDamageFloorStacks;
    private int exhaustedDamageFloorGraceTicks;
    private int exhaustedDamageFloorDecayTicks;
    /**
     * Makes importLegacy run at most once; the flag is saved and copied.
     */
    private boolean legacyImportComplete;

    /**
     * Reads the cached capacity without refreshing it from an entity. A negative sentinel reads as
     * full, a non-finite value as empty, and any other value is clamped to [0, capacity].
     */
    @Override
    public double stamina() {
        if (stamina < 0) return maxStamina();
        if (!Double.isFinite(stamina)) return 0;
        return Math.max(0, Math.min(maxStamina(), stamina));
    }

    /**
     * Example: base 100, raw progress 0.25 (effective 0.5), capacity bonus 0.2 gives 0.1;
     * equipment bonus 10; physiology 0.9: (100 × 1.1 + 10) × 0.9 = 108. positiveFinite raises any
     * result below 1 to 1 and swaps a non-finite or non-positive one for the default.
     */
    @Override
    public double maxStamina() {
        double defaultCapacity = positiveFinite(EnduranceServerConfig.BASE_MAX_STAMINA.get(),
                EnduranceAttributes.DEFAULT_MAX_STAMINA);
        // Precedence is the attribute value, then the stored base, then the config default.
        double base = attributeMaxStamina > 0 ? attributeMaxStamina
                : baseMaxStamina > 0 ? baseMaxStamina : defaultCapacity;
        double conditioningBonus = EnduranceServerConfig.CONDITIONING_ENABLED.get()
                ? effectiveConditioning() * EnduranceServerConfig.CONDITIONING_MAX_CAPACITY_BONUS.get() : 0;
        return positiveFinite((base * (1 + conditioningBonus) + equipmentMaxStaminaBonus)
                * physiologyMaxMultiplier, defaultCapacity);
    }

    /**
     * The base is ensured first so the attribute refresh has a fallback, and previous is read
     * while the old transient inputs are still in place. Only a shrink rescales stamina in
     * proportion: 80 of 100 with a new capacity of 50 becomes 40. On growth stamina keeps its
     * value and the new room regenerates. The rescale is skipped once after load or copy.
     */
    @Override
    public double maxStamina(LivingEntity entity) {
        ensureBaseCapacity(entity);
        double previous = maxStamina();
        refreshAttributeCapacity(entity);
        physiologyMaxMultiplier = BodyRecoveryCompat.maxStaminaMultiplier(entity);
        equipmentMaxStaminaBonus = LightArmorMobilityResolver.resolve(entity).maxStaminaBonus();
        double current = maxStamina();
        // The 1.0e-6 margin keeps floating-point noise from counting as a shrink.
        if (stamina >= 0 && !restoredStamina && current + 1.0e-6 < previous) {
            stamina = Math.max(0, stamina * current / Math.max(1.0e-6, previous));
        }
        // Cleared after the first refresh, so later shrinks rescale normally.
        restoredStamina = false;
        return current;
    }

    /**
     * Returns the stored or config base capped at MAX_MAX_STAMINA, without conditioning, equipment
     * or physiology; an invalid value falls back to the attribute default.
     */
    @Override public double baseMaxStamina() {
        double fallback = baseMaxStamina > 0 ? baseMaxStamina
                : EnduranceServerConfig.BASE_MAX_STAMINA.get();
        return baseCapacity(fallback, EnduranceAttributes.DEFAULT_MAX_STAMINA);
    }

    /**
     * Drops the attribute value and marks the attribute for seeding, so the next refresh writes
     * this base into it. Stamina shrinks in proportion or is clamped on growth; with no bonuses,
     * 60 of 100 becomes 30 when the base is set to 50.
     */
    @Override public void setBaseMaxStamina(double value) {
        double previous = maxStamina();
        baseMaxStamina = baseCapacity(value, EnduranceServerConfig.BASE_MAX_STAMINA.get());
        attributeMaxStamina = -1;
        attributeCapacityInitialized = false;
        attributeCapacitySeedPending = true;
        if (stamina >= 0) {
            double current = maxStamina();
            stamina = current + 1.0e-6 < previous
                    ? Math.max(0, stamina * current / Math.max(1.0e-6, previous)) : Math.min(stamina, current);
        }
    }
    @Override public boolean broken() { return broken; }
    @Override public int recoveryDelayTicks() { return recoveryDelayTicks; }
    @Override public double conditioningProgress() { return effectiveConditioning(); }
    @Override public boolean legacyImportComplete() { return legacyImportComplete; }

    @Override
    public void importLegacy(double staminaRatio, double legacyConditioningProgress, boolean legacyBroken) {
        // Later calls do nothing once an import has finished.
        if (legacyImportComplete) return;
        conditioningProgress = clamp01(legacyConditioningProgress);
        double ratio = clamp01(staminaRatio);
        // A full, non-broken import without a stored base keeps the -1 "full" sentinel.
        if (baseMaxStamina <= 0 && ratio >= 1 && !legacyBroken) {
            stamina = -1; broken = false;
        } else {
            // The ratio applies to the cached capacity. Stamina that comes out at zero is broken
            // even when the legacy flag was false.
            stamina = maxStamina() * ratio; broken = legacyBroken || stamina <= 0;
            // This share is of the capacity as last refreshed, so the next refresh rescales it.
            restoredStamina = false;
        }
        legacyImportComplete = true;
    }
    /**
     * Runs at the start of every entry point that takes an entity. Non-finite stamina becomes
     * empty and broken, the capacity inputs are rebuilt through maxStamina(entity), the full
     * sentinel is replaced by real capacity, and stamina is clamped to it.
     */
    private void initialize(LivingEntity entity) {
        if (!Double.isFinite(baseMaxStamina)) baseMaxStamina = -1;
        if (!Double.isFinite(attributeMaxStamina)) attributeMaxStamina = -1;
        if (!Double.isFinite(physiologyMaxMultiplier) || physiologyMaxMultiplier <= 0) {
            physiologyMaxMultiplier = 1;
        }
        if (!Double.isFinite(equipmentMaxStaminaBonus)) equipmentMaxStaminaBonus = 0;
        if (!Double.isFinite(stamina)) { stamina = 0; broken = true; }
        ensureBaseCapacity(entity);
        double max = maxStamina(entity);
        if (stamina < 0) stamina = max;
        stamina = Math.min(stamina, max);
    }

    /**
     * Without the attribute, both the base and the attribute capacity fall back to the stored or
     * config base. With it, the seed decision is made once; the base is then read back from the
     * attribute's base and capacity from its full value, so attribute changes flow into the saved
     * base.
     */
    private void refreshAttributeCapacity(LivingEntity entity) {
        double fallbackBase = baseMaxStamina > 0 ? baseMaxStamina
                : EnduranceServerConfig.BASE_MAX_STAMINA.get();
        if (!EnduranceAttributes.hasMaxStaminaAttribute(entity)) {
            attributeMaxStamina = baseCapacity(fallbackBase, fallbackBase);
            return;
        }
        if (!attributeCapacityInitialized) {
            // Seed the attribute base once from the stored capacity when needed.
            if (EnduranceAttributes.shouldSeedMaxStaminaBase(entity, attributeCapacitySeedPending)) {
                EnduranceAttributes.setMaxStaminaBase(entity, fallbackBase);
            }
            // Marked done even when no seed was written, so the seed check is not repeated.
            attributeCapacityInitialized = true;
            attributeCapacitySeedPending = false;
        }
        baseMaxStamina = EnduranceAttributes.maxStaminaBase(entity, fallbackBase);
        attributeMaxStamina = EnduranceAttributes.maxStaminaValue(entity, baseMaxStamina);
    }

    /**
     * Fills only an unset or invalid base. Players and a null entity use config.
     */
    private void ensureBaseCapacity(LivingEntity entity) {
        if (Double.isFinite(baseMaxStamina) && baseMaxStamina > 0) return;
        double fallback;
        if (entity instanceof Player || entity == null) {
            fallback = positiveFinite(EnduranceServerConfig.BASE_MAX_STAMINA.get(),
                    EnduranceAttributes.DEFAULT_MAX_STAMINA);
        } else {
            // Other entities scale 100 by the fourth root of this value over 20: 320 gives 16^0.25
            // = 2, so 200. The result is tripled when m_6336_() equals MobType.f_21641_.
            double maxHealth = positiveFinite(entity.m_21233_(), 20);
            fallback = 100 * Math.pow(maxHealth / 20.0, 0.25);
            if (entity.m_6336_() == MobType.f_21641_) fallback *= 3.0;
        }
        // The active resolver may replace the fallback; the result is then kept positive and
        // capped.
        double resolved = entity == null
                ? fallback
                : EquipmentCostResolvers.active().baseMaxStamina(entity, fallback);
        baseMaxStamina = baseCapacity(resolved, fallback);
    }

    /**
     * Voluntary spending counts toward conditioning.
     */
    @Override public void consume(LivingEntity entity, double amount, int delayTicks) {
        subtract(entity, amount, delayTicks, true, false);
    }

    /**
     * The multiplier uses the stacks held before this hit, so a hit does not raise its own cost.
     * Pressure is recorded from the unscaled amount, and a non-finite amount becomes 0, which
     * subtract then ignores.
     */
    @Override public void applyDamage(LivingEntity entity, double amount, int delayTicks) {
        initialize(entity);
        double cost = Math.max(0, finite(amount));
        double pressureDamage = cost;
        cost *= pressureMultiplier();
        recordPressure(pressureDamage);
        // A hit whose scaled cost reaches the threshold share of capacity extends the delay to the
        // broken delay: with capacity 100 and threshold 0.25, a cost of 30 qualifies.
        int effectiveDelay = cost >= maxStamina(entity)
                * EnduranceServerConfig.DAMAGE_DELAY_RESET_THRESHOLD.get()
                ? Math.max(delayTicks, secondsToTicks(
                EnduranceServerConfig.BROKEN_RECOVERY_DELAY_SECONDS.get()))
                : delayTicks;
        // Damage never feeds conditioning.
        subtract(entity, cost, effectiveDelay, false, true);
    }

    private void subtract(LivingEntity entity, double amount, int delayTicks,
                          boolean countConditioning, boolean staminaDamage) {
        initialize(entity);
        // Creative-style free actions and invalid or non-positive amounts leave state unchanged.
        if (!Double.isFinite(amount) || amount <= 0 || freeAction(entity)) return;
        // Iron golems never spend stamina.
        if (entity instanceof IronGolem) {
            stamina = maxStamina(entity);
            broken = false;
            recoveryDelayTicks = 0;
            return;
        }
        // Captured before subtracting, so the sync below fires only on the transition to
        // unavailable.
        boolean unavailableBefore = broken || stamina <= 1.0e-6;
        double before = stamina;
        stamina = Math.max(0, stamina - amount);
        // Capped by what was available: 10 left and an amount of 25 spends 10, and only those 10
        // count toward conditioning.
        double actuallySpent = Math.max(0, before - stamina);
        if (countConditioning && actuallySpent > 0) {
            recordConditioning(entity, actuallySpent);
        }
        // A longer pending delay is never shortened.
        if (delayTicks > 0) recoveryDelayTicks = Math.max(recoveryDelayTicks, delayTicks);
        // Emptying forces the broken delay and calls m_6858_(false) on players.
        if (stamina <= 0) {
            broken = true;
            recoveryDelayTicks = Math.max(recoveryDelayTicks, secondsToTicks(
                    EnduranceServerConfig.BROKEN_RECOVERY_DELAY_SECONDS.get()));
            if (entity instanceof Player player) player.m_6858_(false);
        }
        // Sync only when stamina first becomes unavailable.
        if (!unavailableBefore && (broken || stamina <= 1.0e-6)
                && entity instanceof ServerPlayer player) {
            EnduranceNetwork.sync(player, this);
        }
    }

    /**
     * Order: sanitize, drop food debt when food cost is off, advance the pressure and floor
     * timers, refresh capacity, then movement charges, recovery and the broken check. Each
     * movement cost is a per-second value divided by 20 and sets a 10-tick delay. Several charges
     * can apply in one tick, and each re-checks broken, so a charge that empties stamina stops the
     * ones after it.
     */
    @Override public void tick(LivingEntity entity) {
        initialize(entity);
        if (!EnduranceServerConfig.RECOVERY_FOOD_COST_ENABLED.get()) {
            recoveredStaminaFoodDebt = 0;
        }
        tickPressure();
        tickExhaustedDamageFloor();
        double max = maxStamina(entity);
        stamina = Math.min(stamina, max);
        // Iron golems and free-action players are kept full, unbroken and without delay.
        if (entity instanceof IronGolem || freeAction(entity)) {
            stamina = max;
            broken = false;
            recoveryDelayTicks = 0;
            return;
        }
        if (broken && entity.m_20142_()) entity.m_6858_(false);

        // Gates only the climb and elytra charges; sprint, swim and rowing consult the policy
        // separately.
        boolean selfPoweredMovement = MovementExertionPolicy.canChargeSelfMovement(entity.m_20159_());
        boolean movementExertion = false;
        if (!broken && EnduranceServerConfig.MOVEMENT_COSTS_ENABLED.get()
                && MovementExertionPolicy.shouldChargeSprint(entity.m_20142_(),
                entity.m_20159_(), MovementExertionPolicy.movedHorizontally(entity))) {
            consume(entity, EnduranceServerConfig.SPRINT_COST_PER_SECOND.get()
                    * EquipmentCostResolvers.active().movementCostMultiplier(entity)
                    * BodyRecoveryCompat.sprintCostMultiplier(entity) / 20.0, 10);
            movementExertion = true;
        }
        if (!broken && EnduranceServerConfig.MOVEMENT_COSTS_ENABLED.get()
                && MovementExertionPolicy.shouldChargeSwimming(entity.m_6069_(),
                entity.m_20159_(), MovementExertionPolicy.movedAtAll(entity))) {
            consume(entity, EnduranceServerConfig.SWIM_COST_PER_SECOND.get()
                    * EquipmentCostResolvers.active().movementCostMultiplier(entity) / 20.0, 10);
            movementExertion = true;
        }
        if (!broken && EnduranceServerConfig.MOVEMENT_COSTS_ENABLED.get()
                && selfPoweredMovement && entity.m_6147_() && entity.m_20184_().f_82480_ > 0.01) {
            consume(entity, EnduranceServerConfig.CLIMB_COST_PER_SECOND.get()
                    * EquipmentCostResolvers.active().movementCostMultiplier(entity) / 20.0, 10);
            movementExertion = true;
        }
        if (!broken && EnduranceServerConfig.MOVEMENT_COSTS_ENABLED.get()
                && selfPoweredMovement && entity.m_21255_()) {
            consume(entity, EnduranceServerConfig.ELYTRA_COST_PER_SECOND.get()
                    * EquipmentCostResolvers.active().movementCostMultiplier(entity) / 20.0, 10);
            movementExertion = true;
        }
        if (!broken && EnduranceServerConfig.MOVEMENT_COSTS_ENABLED.get()
                && entity instanceof Player player
                && player.m_20202_() instanceof Boat boat) {
            // The policy decides from whether the player is boat.m_6688_() and from the two
            // m_38313_ values.
            boolean rowing = MovementExertionPolicy.shouldChargeRowing(
                    boat.m_6688_() == player, boat.m_38313_(0), boat.m_38313_(1));
            if (rowing) {
            consume(entity, EnduranceServerConfig.ROW_COST_PER_SECOND.get()
                    * EquipmentCostResolvers.active().movementCostMultiplier(entity) / 20.0, 10);
            movementExertion = true;
            }
        }
        // An exerting tick neither recovers nor counts down the delay.
        boolean recoveryWindow = advanceRecoveryDelay(movementExertion);
        if (recoveryWindow && stamina < max) {
            // The rate is the smaller of a share of capacity and a flat cap: capacity 200, ratio
            // 0.1 and cap 15 give 15 per second, 0.75 per tick, before the curve, equipment, body
            // and attribute multipliers.
            double ratioRecovery = max
                    * EnduranceServerConfig.RECOVERY_RATIO_PER_SECOND.get();
            double capped = Math.min(ratioRecovery,
                    EnduranceServerConfig.RECOVERY_PER_SECOND.get());
            double recovered = RecoveryMathPolicy.recovered(capped / 20.0,
                    recoveryCurveMultiplier(max),
                    EquipmentCostResolvers.active().recoveryMultiplier(entity),
                    BodyRecoveryCompat.recoveryMultiplier(entity),
                    EnduranceAttributes.staminaRecoveryMultiplier(entity));
            double before = stamina;
            applyRecovery(max, recovered);
            // Food cost is charged on the gain after clamping at capacity, not on the requested
            // amount.
            queueRecoveryFoodCost(entity, stamina - before);
        }
        // With threshold 0.3 and capacity 100, broken clears once stamina reaches 30.
        if (broken && stamina >= max * EnduranceServerConfig.BROKEN_RECOVER_THRESHOLD.get()) {
            broken = false;
        }
        // Keep a still-broken player from sprinting after recovery.
        if (broken && entity instanceof Player player) player.m_6858_(false);
    }

    @Override public int pressureStacks() {
        // Once the window has expired, stacks read as zero even if the field still holds a count.
        return pressureTicks > 0 ? pressureStacks : 0;
    }

    @Override public double pressureMultiplier() {
        if (!EnduranceServerConfig.PRESSURE_ENABLED.get()) return 1.0;
        // Example: 2 stacks at 0.25 each give 1.5.
        return 1.0 + pressureStacks() * EnduranceServerConfig.PRESSURE_STACK_MULTIPLIER.get();
    }

    /**
     * Hits below the minimum share of capacity add nothing, and a broken holder gains no stacks.
     * Each qualifying hit adds one stack up to the cap and restarts the window rather than
     * extending it; because it goes through pressureStacks(), stacks from an expired window
     * restart at 1.
     */
    private void recordPressure(double damage) {
        if (!EnduranceServerConfig.PRESSURE_ENABLED.get() || damage <= 0 || broken) return;
        double minimum = maxStamina() * EnduranceServerConfig.PRESSURE_MIN_DAMAGE_RATIO.get();
        if (damage < minimum) return;
        pressureStacks = Math.min(EnduranceServerConfig.PRESSURE_MAX_STACKS.get(),
                pressureStacks() + 1);
        pressureTicks = secondsToTicks(EnduranceServerConfig.PRESSURE_WINDOW_SECONDS.get());
    }

    private void tickPressure() {
        if (pressureTicks <= 0) return;
        pressureTicks--;
        // Stacks are dropped on the tick the window runs out.
        if (pressureTicks <= 0) pressureStacks = 0;
    }

    /**
     * Reports the ratio the next hit would receive without changing any state.
     */
    @Override
    public double previewExhaustedDamageFloorHit() {
        if (!EnduranceServerConfig.EXHAUSTED_DAMAGE_FLOOR_ENABLED.get()) return 0.0;
        int next = Math.min(maxExhaustedDamageFloorStacks(),
                Math.max(0, exhaustedDamageFloorStacks) + 1);
        return exhaustedFloorRatio(next);
    }

    @Override
    public double recordExhaustedDamageFloorHit() {
        if (!EnduranceServerConfig.EXHAUSTED_DAMAGE_FLOOR_ENABLED.get()) {
            clearExhaustedDamageFloor();
            return 0.0;
        }
        // The grace window restarts on every hit, even when stacks are already at the cap.
        exhaustedDamageFloorStacks = Math.min(maxExhaustedDamageFloorStacks(),
                Math.max(0, exhaustedDamageFloorStacks) + 1);
        exhaustedDamageFloorGraceTicks = secondsToTicks(
                EnduranceServerConfig.EXHAUSTED_DAMAGE_FLOOR_WINDOW_SECONDS.get());
        // Stacks decay one at a time, one interval apart, once the grace window ends.
        exhaustedDamageFloorDecayTicks = exhaustedDamageFloorDecayIntervalTicks();
        return exhaustedFloorRatio(exhaustedDamageFloorStacks);
    }

    /**
     * One stack gives the base; each further stack adds the increment, capped at 1: base 0.2 and
     * increment 0.1 with 3 stacks give 0.4.
     */
    private double exhaustedFloorRatio(int stacks) {
        if (stacks <= 0) return 0.0;
        return Math.min(1.0, EnduranceServerConfig.EXHAUSTED_DAMAGE_FLOOR_BASE.get()
                + (stacks - 1) * EnduranceServerConfig.EXHAUSTED_DAMAGE_FLOOR_INCREMENT.get());
    }

    /**
     * Stacks are first clamped, since the configured cap may have fallen. Grace counts down before
     * any decay; after it, one stack is lost per interval, so with a 40-tick interval 3 stacks
     * reach zero about 120 ticks after grace ends.
     */
    private void tickExhaustedDamageFloor() {
        if (!EnduranceServerConfig.EXHAUSTED_DAMAGE_FLOOR_ENABLED.get()) {
            clearExhaustedDamageFloor();
            return;
        }
        exhaustedDamageFloorStacks = Math.min(maxExhaustedDamageFloorStacks(),
                Math.max(0, exhaustedDamageFloorStacks));
        if (exhaustedDamageFloorStacks <= 0) {
            clearExhaustedDamageFloor();
            return;
        }
        if (exhaustedDamageFloorGraceTicks > 0) {
            exhaustedDamageFloorGraceTicks--;
            return;
        }
        // A zero counter, from a loaded or copied state, restarts at a full interval.
        if (exhaustedDamageFloorDecayTicks <= 0) {
            exhaustedDamageFloorDecayTicks = exhaustedDamageFloorDecayIntervalTicks();
        }
        if (--exhaustedDamageFloorDecayTicks <= 0) {
            exhaustedDamageFloorStacks--;
            if (exhaustedDamageFloorStacks <= 0) {
                clearExhaustedDamageFloor();
            } else {
                exhaustedDamageFloorDecayTicks = exhaustedDamageFloorDecayIntervalTicks();
            }
        }
    }

    private void clearExhaustedDamageFloor() {
        exhaustedDamageFloorStacks = 0;
        exhaustedDamageFloorGraceTicks = 0;
        exhaustedDamageFloorDecayTicks = 0;
    }

    private static int maxExhaustedDamageFloorStacks() {
        // One base stack plus the configured bonus stacks, with a negative bonus treated as 0.
        return 1 + Math.max(0, EnduranceServerConfig.EXHAUSTED_DAMAGE_FLOOR_BONUS_STACKS.get());
    }

    private static int exhaustedDamageFloorDecayIntervalTicks() {
        // At least one tick, so decay always advances.
        return Math.max(1, secondsToTicks(
                EnduranceServerConfig.EXHAUSTED_DAMAGE_FLOOR_DECAY_SECONDS.get()));
    }

    // Returns true once the recovery delay has elapsed and no exertion happened this tick.
    boolean advanceRecoveryDelay(boolean exerting) {
        // Exertion returns before the decrement, so the delay waits until movement stops.
        if (exerting) return false;
        // The tick that reaches zero still blocks recovery: a 10-tick delay lets recovery start on
        // the eleventh quiet tick.
        if (recoveryDelayTicks > 0) {
            recoveryDelayTicks--;
            return false;
        }
        return true;
    }

    /**
     * Clamps at the capacity passed in by tick.
     */
    void applyRecovery(double max, double recovered) {
        stamina = Math.min(max, stamina + recovered);
    }
    /**
     * Interpolates linearly by the missing share: full multiplier 1, empty multiplier 2 and 25 of
     * 100 stamina give 1 + 1 × 0.75 = 1.75; the conditioning bonus then multiplies it, and a
     * negative result becomes 0.
     */
    private double recoveryCurveMultiplier(double max) {
        double missingRatio = max <= 0 ? 0
                : clamp01((max - stamina) / max);
        double curve = EnduranceServerConfig.RECOVERY_FULL_MULTIPLIER.get()
                + (EnduranceServerConfig.RECOVERY_EMPTY_MULTIPLIER.get()
                - EnduranceServerConfig.RECOVERY_FULL_MULTIPLIER.get()) * missingRatio;
        double conditioning = EnduranceServerConfig.CONDITIONING_ENABLED.get()
                ? 1 + effectiveConditioning()
                * EnduranceServerConfig.RECOVERY_CONDITIONING_MAX_BONUS.get() : 1.0;
        return Math.max(0, curve * conditioning);
    }
    /**
     * The square root favours early progress: raw 0.25 counts as 0.5. Zero while conditioning is
     * disabled.
     */
    private double effectiveConditioning() {
        return EnduranceServerConfig.CONDITIONING_ENABLED.get()
                ? Math.sqrt(clamp01(conditioningProgress)) : 0;
    }
    /**
     * Only server players gain progress, in steps of spent stamina divided by
     * CONDITIONING_STAMINA_TO_MAX; crossing a level sends them a message showing the new bonuses.
     */
    private void recordConditioning(LivingEntity entity, double actuallySpent) {
        if (!(entity instanceof ServerPlayer player)
                || !EnduranceServerConfig.CONDITIONING_ENABLED.get()
                || actuallySpent <= 0 || conditioningProgress >= 1) return;
        int before = conditioningLevel();
        conditioningProgress = clamp01(conditioningProgress
                + actuallySpent / EnduranceServerConfig.CONDITIONING_STAMINA_TO_MAX.get());
        int after = conditioningLevel();
        if (after > before) {
            int capacityPercent = (int) Math.round(effectiveConditioning()
                    * EnduranceServerConfig.CONDITIONING_MAX_CAPACITY_BONUS.get() * 100.0);
            int recoveryPercent = (int) Math.round(effectiveConditioning()
                    * EnduranceServerConfig.RECOVERY_CONDITIONING_MAX_BONUS.get() * 100.0);
            player.m_5661_(Component.m_237113_("Conditioning improved " + after + "/5: capacity +"
                    + capacityPercent + "%, recovery +" + recoveryPercent + "%")
                    .m_130940_(ChatFormatting.GREEN), true);
        }
    }
    /**
     * Raw 0.36 has effective 0.6, which gives level 3; the small epsilon stops an exact boundary
     * from rounding down.
     */
    private int conditioningLevel() {
        return Math.min(5, (int) Math.floor(effectiveConditioning() * 5.0
                + 1.0e-6));
    }
    /**
     * Whole food points are taken out of the accumulated debt, at most 20 per call, and the
     * remainder carries over: 50 stamina per point with debt 30 plus 80 recovered gives 2 points
     * with 10 left.
     */
    private void queueRecoveryFoodCost(
            LivingEntity entity, double recovered) {
        if (!(entity instanceof ServerPlayer player)
                || recovered <= 0
                || !EnduranceServerConfig.RECOVERY_FOOD_COST_ENABLED.get()) return;
        double staminaPerPoint = recoveredStaminaPerFoodPoint();
        if (!Double.isFinite(staminaPerPoint) || staminaPerPoint <= 0) return;
        recoveredStaminaFoodDebt += recovered;
        int points = 0;
        while (recoveredStaminaFoodDebt >= staminaPerPoint && points < 20) {
            recoveredStaminaFoodDebt -= staminaPerPoint;
            points++;
        }
        if (points > 0) {
            EnduranceFoodExhaustionGuard.queueFoodCost(player, points);
        }
    }
    /**
     * Fits a power curve through the two configured endpoints. Endpoints 100→50 and 400→100 give
     * exponent ln 2 / ln 4 = 0.5, so a base of 225 gives 50 × 1.5 = 75. It uses baseMaxStamina(),
     * not full capacity, and a base below the low endpoint is treated as that endpoint.
     */
    private double recoveredStaminaPerFoodPoint() {
        double baseMax = Math.max(1.0,
                EnduranceServerConfig.FOOD_COST_BASE_MAX_STAMINA.get());
        double baseRecovered = Math.max(1.0,
                EnduranceServerConfig.FOOD_COST_BASE_RECOVERED_STAMINA.get());
        // Kept above baseMax so the logarithm in the denominator is never zero.
        double highMax = Math.max(baseMax + 1.0e-6,
                EnduranceServerConfig.FOOD_COST_HIGH_MAX_STAMINA.get());
        double highRecovered = Math.max(1.0,
                EnduranceServerConfig.FOOD_COST_HIGH_RECOVERED_STAMINA.get());
        // Solve recovered = a * max^b through both configured endpoints.
        double exponent = Math.log(highRecovered / baseRecovered)
                / Math.log(highMax / baseMax);
        double effectiveMax = Math.max(baseMax, baseMaxStamina());
        return baseRecovered * Math.pow(effectiveMax / baseMax, exponent);
    }

    /**
     * Invalid or near-zero values empty the stamina, mark it broken and force the broken delay. A
     * positive value is stored uncapped; stamina() and the next initialize clamp it. It clears
     * broken only at the threshold and never sets it.
     */
    @Override
    public void setStamina(double value) {
        if (!Double.isFinite(value) || value <= 1.0e-6) {
            stamina = 0;
            broken = true;
            recoveryDelayTicks = Math.max(recoveryDelayTicks, secondsToTicks(
                    EnduranceServerConfig.BROKEN_RECOVERY_DELAY_SECONDS.get()));
        } else {
            stamina = Math.max(0, value);
            if (stamina > 0 && stamina >= maxStamina()
                    * EnduranceServerConfig.BROKEN_RECOVER_THRESHOLD.get()) {
                broken = false;
            }
        }
    }

    /**
     * Transient capacity inputs are reset and restoredStamina is set, so the copied stamina is not
     * rescaled on the first refresh, and the attribute is marked for seeding from the copied base.
     * An interface-only source gets a full pressure window and no exhausted-floor stacks; a
     * concrete source overwrites those with its raw fields.
     */
    @Override public void copyFrom(IEnduranceData src) {
        baseMaxStamina = baseCapacity(src.baseMaxStamina(), EnduranceAttributes.DEFAULT_MAX_STAMINA);
        attributeMaxStamina = -1;
        physiologyMaxMultiplier = 1;
        equipmentMaxStaminaBonus = 0;
        restoredStamina = true;
        attributeCapacityInitialized = false;
        attributeCapacitySeedPending = true;
        double source = src.stamina();
        boolean invalidSourceStamina = !Double.isFinite(source);
        stamina = invalidSourceStamina ? 0.0 : Math.max(0, source);
        // The public getter returns the square-rooted value; square it back to raw progress.
        double sourceConditioning = clamp01(src.conditioningProgress());
        conditioningProgress = sourceConditioning * sourceConditioning;
        broken = src.broken() || invalidSourceStamina || stamina <= 0;
        recoveryDelayTicks = Math.max(0, src.recoveryDelayTicks());
        recoveredStaminaFoodDebt = 0.0;
        pressureStacks = Math.max(0, src.pressureStacks());
        // The interface exposes no remaining tick count, so any copied stacks get a fresh window.
        pressureTicks = pressureStacks > 0
                ? secondsToTicks(EnduranceServerConfig.PRESSURE_WINDOW_SECONDS.get()) : 0;
        exhaustedDamageFloorStacks = 0;
        exhaustedDamageFloorGraceTicks = 0;
        exhaustedDamageFloorDecayTicks = 0;
        if (src instanceof EnduranceData concrete) {
            // Internal fields are only available from the concrete implementation. Raw progress
            // is copied even while conditioning is off and the getter reads 0.
            conditioningProgress = clamp01(concrete.conditioningProgress);
            recoveredStaminaFoodDebt = nonNegativeFinite(concrete.recoveredStaminaFoodDebt);
            pressureStacks = Math.max(0, concrete.pressureStacks);
            pressureTicks = Math.max(0, concrete.pressureTicks);
            exhaustedDamageFloorStacks = Math.max(0, concrete.exhaustedDamageFloorStacks);
            exhaustedDamageFloorGraceTicks = Math.max(0, concrete.exhaustedDamageFloorGraceTicks);
            exhaustedDamageFloorDecayTicks = Math.max(0, concrete.exhaustedDamageFloorDecayTicks);
        }
        legacyImportComplete = src.legacyImportComplete();
    }

    /**
     * Only a death copy is changed: it starts empty and broken with the full broken delay, and
     * with no pressure, floor stacks or food debt; the delay is set outright, not merged.
     */
    public void afterClone(boolean wasDeath) {
        if (!wasDeath) return;
        recoveredStaminaFoodDebt = 0.0;
        pressureStacks = 0;
        pressureTicks = 0;
        clearExhaustedDamageFloor();
        stamina = 0; broken = true;
        recoveryDelayTicks = secondsToTicks(
                EnduranceServerConfig.BROKEN_RECOVERY_DELAY_SECONDS.get());
    }

    /**
     * The full sentinel is not written, so it loads back as full; non-finite stamina is saved as 0
     * with Broken true. An unset base is not written, and the transient capacity inputs are never
     * saved.
     */
    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("DataVersion", DATA_VERSION);
        if (Double.isFinite(baseMaxStamina) && baseMaxStamina > 0) {
            tag.m_128347_("BaseMaxStamina", baseMaxStamina);
        }
        if (Double.isFinite(stamina) && stamina >= 0) {
            tag.m_128347_("Stamina", stamina);
        } else if (!Double.isFinite(stamina)) {
            tag.m_128347_("Stamina", 0);
        }
        tag.m_128347_("ConditioningProgress",
                clamp01(conditioningProgress));
        tag.m_128347_("RecoveredStaminaFoodDebt",
                nonNegativeFinite(recoveredStaminaFoodDebt));
        tag.m_128405_("RecoveryDelayTicks",
                Math.max(0, recoveryDelayTicks));
        tag.m_128379_("Broken", broken || !Double.isFinite(stamina));
        tag.m_128405_("PressureStacks", Math.max(0, pressureStacks));
        tag.m_128405_("PressureTicks", Math.max(0, pressureTicks));
        tag.m_128405_("ExhaustedDamageFloorStacks",
                Math.max(0, exhaustedDamageFloorStacks));
        tag.m_128405_("ExhaustedDamageFloorGraceTicks",
                Math.max(0, exhaustedDamageFloorGraceTicks));
        tag.m_128405_("ExhaustedDamageFloorDecayTicks",
                Math.max(0, exhaustedDamageFloorDecayTicks));
        tag.m_128379_("LegacyImportComplete",
                legacyImportComplete);
        tag.m_128379_("AttributeCapacityInitialized",
                attributeCapacityInitialized);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // A negative version is treated as 0 and so takes every migration path.
        int loadedVersion = Math.max(0, tag.m_128451_("DataVersion"));
        double persistedBase = tag.m_128441_("BaseMaxStamina")
                ? tag.m_128459_("BaseMaxStamina") : -1;
        // A valid persisted base is clamped into the attribute's bounds; anything else becomes the
        // -1 sentinel.
        baseMaxStamina = Double.isFinite(persistedBase) && persistedBase > 0
                ? Math.min(EnduranceAttributes.MAX_MAX_STAMINA,
                        Math.max(EnduranceAttributes.MIN_MAX_STAMINA, persistedBase)) : -1;
        boolean staminaExists = tag.m_128441_("Stamina");
        double loadedStamina = staminaExists ? tag.m_128459_("Stamina") : -1;
        boolean invalidLoadedStamina = staminaExists && !Double.isFinite(loadedStamina);
        // A non-finite stored value loads as empty and broken, while a missing or negative one
        // loads as the full sentinel.
        stamina = invalidLoadedStamina ? 0.0 : loadedStamina >= 0 ? loadedStamina : -1;
        conditioningProgress = clamp01(tag.m_128459_("ConditioningProgress"));
        recoveredStaminaFoodDebt = nonNegativeFinite(tag.m_128459_("RecoveredStaminaFoodDebt"));
        recoveryDelayTicks = Math.max(0, tag.m_128451_("RecoveryDelayTicks"));
        broken = tag.m_128471_("Broken") || invalidLoadedStamina;
        pressureStacks = Math.max(0, tag.m_128451_("PressureStacks"));
        pressureTicks = Math.max(0, tag.m_128451_("PressureTicks"));
        exhaustedDamageFloorStacks = Math.max(0, tag.m_128451_("ExhaustedDamageFloorStacks"));
        exhaustedDamageFloorGraceTicks = Math.max(0, tag.m_128451_("ExhaustedDamageFloorGraceTicks"));
        exhaustedDamageFloorDecayTicks = Math.max(0, tag.m_128451_("ExhaustedDamageFloorDecayTicks"));
        legacyImportComplete = tag.m_128471_("LegacyImportComplete");
        // Older versions always re-run the attribute seed decision.
        attributeCapacityInitialized = loadedVersion >= ATTRIBUTE_BACKED_CAPACITY_VERSION
                && tag.m_128471_("AttributeCapacityInitialized");
        // Seeding is requested only when a valid base was actually persisted.
        attributeCapacitySeedPending = !attributeCapacityInitialized
                && Double.isFinite(persistedBase) && persistedBase > 0;
        attributeMaxStamina = -1;
        physiologyMaxMultiplier = 1;
        equipmentMaxStaminaBonus = 0;
        // Loaded stamina already reflects the capacity penalties; see the field comment.
        restoredStamina = true;
        if (invalidLoadedStamina) {
            recoveryDelayTicks = Math.max(recoveryDelayTicks, secondsToTicks(
                    EnduranceServerConfig.BROKEN_RECOVERY_DELAY_SECONDS.get()));
        }
        // Older data without a usable stored base is reset so the next tick rebuilds it from config.
        if (loadedVersion < CORRUPT_SPLIT_CAPACITY_FIXED_VERSION
                && persistedBase <= INVALID_MIGRATED_CAPACITY) {
            baseMaxStamina = -1;
            stamina = -1;
            recoveryDelayTicks = 0;
            broken = false;
            pressureStacks = 0;
            pressureTicks = 0;
            exhaustedDamageFloorStacks = 0;
            exhaustedDamageFloorGraceTicks = 0;
            exhaustedDamageFloorDecayTicks = 0;
        }
    }

    /**
     * Players for whom m_7500_() or m_5833_() is true spend nothing and stay full.
     */
    private static boolean freeAction(LivingEntity entity) {
        return entity instanceof Player player && (player.m_7500_() || player.m_5833_());
    }
    private static int secondsToTicks(double seconds) {
        // Rounds to the nearest tick and treats negatives as 0: 1.5 seconds gives 30.
        return Math.max(0, (int) Math.round(seconds * 20.0));
    }
    private static double finite(double value) {
        return Double.isFinite(value) ? value : 0;
    }
    private static double nonNegativeFinite(double value) {
        return Double.isFinite(value) ? Math.max(0, value) : 0;
    }
    /**
     * An invalid value gives the fallback, and an invalid fallback gives 100; valid values below 1
     * become 1, so 0.4 returns 1.
     */
    private static double positiveFinite(double value, double fallback) {
        double safeFallback = Double.isFinite(fallback) && fallback > 0 ? fallback : 100.0;
        return Double.isFinite(value) && value > 0 ? Math.max(1.0, value) : safeFallback;
    }
    private static double baseCapacity(double value, double fallback) {
        // Caps at MAX_MAX_STAMINA; the lower bound is the floor of 1 from positiveFinite.
        return Math.min(EnduranceAttributes.MAX_MAX_STAMINA, positiveFinite(value, fallback));
    }
    private static double clamp01(double value) {
        // NaN and infinities become 0 before clamping.
        return Math.max(0, Math.min(1, finite(value)));
    }
}

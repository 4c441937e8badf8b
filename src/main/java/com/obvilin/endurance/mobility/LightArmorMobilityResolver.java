/*
 * Turns a player's worn armor into a cached Profile of stamina, recovery, cost and speed
 * adjustments. resolve scans the four armor slots and sums their coverage, weight, positive
 * movement and attack-speed bonuses, samurai-tagged pieces and a coverage-weighted defense signal.
 * It feeds these through LightArmorMobilityModel: the mobility score, raised by the samurai floor,
 * bounds both mastery tracks, which are merged into one mastery score before the Profile fields
 * are built. Results are kept per entity for the current game tick, and itemScore scores a single
 * piece with the same mass model.
 */
package com.obvilin.endurance.mobility;

import com.google.common.collect.Multimap;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.integration.EquipmentCostResolvers;
import com.obvilin.endurance.weight.EquipmentWeightResolver;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Resolves a player's light-armor mobility profile from the four armor slots.
 * <p>
 * Pieces tagged `samurai_cloth` or `samurai_ninja` each contribute a minimum
 * per-piece score regardless of their mass.
 */
public final class LightArmorMobilityResolver {
    /** Minimum score contributed by each samurai-tagged piece. */
    private static final double SAMURAI_SINGLE_PIECE_SCORE = 0.25;
    /**
     * A stack that matches either tag counts once toward the samurai floor, even if it carries
     * both.
     */
    private static final TagKey<Item> SAMURAI_CLOTH =
            TagKey.m_203882_(Registries.f_256913_,
                    new ResourceLocation("iron_and_blood", "compat/armor/samurai_cloth"));
    private static final TagKey<Item> SAMURAI_NINJA =
            TagKey.m_203882_(Registries.f_256913_,
                    new ResourceLocation("iron_and_blood", "compat/armor/samurai_ninja"));
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };
    /**
     * Weak keys let an entity's entry go once nothing else references the entity, and each entry
     * is valid only for the game tick it stores.
     */
    private static final Map<LivingEntity, CachedProfile> CACHE =
            new WeakHashMap<>();

    private LightArmorMobilityResolver() {
    }

    /**
     * Non-players and disabled configs get Profile.NONE without touching the cache, so switching a
     * feature off takes effect on the next call. Otherwise the profile is computed at most once
     * per entity per game tick, and config changes made within a tick show only from the next
     * tick.
     */
    public static Profile resolve(LivingEntity entity) {
        if (!(entity instanceof Player)
                || !EnduranceServerConfig.LIGHT_ARMOR_MOBILITY_ENABLED.get()
                || !EnduranceServerConfig.EQUIPMENT_WEIGHT_ENABLED.get()) {
            return Profile.NONE;
        }

        long gameTick = entity.m_9236_().m_46467_();
        CachedProfile cached = CACHE.get(entity);
        if (cached != null && cached.gameTick() == gameTick) {
            return cached.profile();
        }

        double coverage = 0.0;
        double kilograms = 0.0;
        // Each accumulator spans all four slots, and flat additions are divided by its reference
        // base, so +1.0 attack speed counts as 0.25.
        PositiveAttributeAccumulator movement =
                new PositiveAttributeAccumulator(0.1);
        PositiveAttributeAccumulator attackSpeed =
                new PositiveAttributeAccumulator(4.0);
        double defenseLegacyWeightedSignal = 0.0;
        int samuraiIndividualPieces = 0;
        // Read once before the loop so every slot and the mastery step below use the same setting.
        boolean convertDefenseLegacy =
                EnduranceServerConfig.LIGHT_ARMOR_DEFENSE_LEGACY_ENABLED.get();

        // Body coverage is fixed per slot regardless of actual mass.  An
        // ArmorItem contributes even if it has no armor attribute modifier.
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = entity.m_6844_(slot);
            if (stack == null || stack.m_41619_()) {
                continue;
            }

            Multimap<Attribute, AttributeModifier> modifiers =
                    stack.m_41638_(slot);
            boolean internallyArmored = stack.m_41720_() instanceof ArmorItem;
            // A piece counts if it is an ArmorItem or carries a modifier for either of these two
            // attributes, so non-ArmorItem items that grant them also add coverage and weight.
            boolean externallyArmored = !modifiers.get(Attributes.f_22284_)
                    .isEmpty()
                    || !modifiers.get(Attributes.f_22285_).isEmpty();
            if (!internallyArmored && !externallyArmored) {
                continue;
            }

            double slotCoverage = coverage(slot);
            coverage += slotCoverage;
            kilograms += EquipmentWeightResolver.armorWeight(stack, slot);
            // Samurai-tagged pieces still add their real weight and coverage; the tag only raises
            // the final score through individualPieceFloor.
            if (stack.m_204117_(SAMURAI_CLOTH)
                    || stack.m_204117_(SAMURAI_NINJA)) {
                samuraiIndividualPieces++;
            }
            movement.add(modifiers, Attributes.f_22279_);
            attackSpeed.add(modifiers, Attributes.f_22283_);
            if (convertDefenseLegacy) {
                // Weighting by slot coverage makes the chest count most. Example: a chest with 8
                // original points against reference 8 has source power 1, and standardized defense
                // 2 against a retained reference of 4 loses half, so its signal of 0.5 adds 0.4 ×
                // 0.5 = 0.2.
                defenseLegacyWeightedSignal += slotCoverage
                        * LightArmorMobilityModel.defenseLegacySignal(
                        originalArmorPoints(stack, modifiers),
                        originalArmorReference(slot),
                        EquipmentCostResolvers.active()
                                .standardizedArmorDefense(stack, slot),
                        EnduranceServerConfig.
                                LIGHT_ARMOR_DEFENSE_LEGACY_REFERENCE.get());
            }
        }

        double nativeMovement = movement.totalBonus();
        double nativeAttackSpeed = attackSpeed.totalBonus();
        // Example with mass bounds of 8 and 16 kg: a lone 4 kg chest (coverage 0.4) counts as a 10
        // kg full set, giving mass factor (16 − 10) / 8 = 0.75 and score 0.3. If two worn pieces
        // were samurai-tagged, the floor 2 × 0.25 = 0.5 would replace any lower score.
        double score = LightArmorMobilityModel.individualPieceFloor(
                LightArmorMobilityModel.mobilityScore(
                coverage,
                kilograms,
                EnduranceServerConfig.LIGHT_ARMOR_FULL_BONUS_MASS.get(),
                EnduranceServerConfig.LIGHT_ARMOR_MAX_ELIGIBLE_MASS.get()
        ),
                samuraiIndividualPieces,
                SAMURAI_SINGLE_PIECE_SCORE
        );
        // A zero score is cached too, so later calls in the same tick skip the slot scan and get
        // neutral values.
        if (score <= 1.0e-9) {
            CACHE.put(entity, new CachedProfile(gameTick, Profile.NONE));
            return Profile.NONE;
        }

        double range = EnduranceServerConfig
                .LIGHT_ARMOR_NATIVE_SPEED_DIMINISHING_RANGE.get();
        double floor = EnduranceServerConfig
                .LIGHT_ARMOR_MIN_SPEED_BONUS_FACTOR.get();
        // Range and floor are shared by both speeds. Example: native bonus 0.2, range 0.4 and
        // floor 0.5 give progress 0.5 and factor 0.75, so larger native bonuses shrink the freedom
        // bonus toward the floor.
        double movementFactor = LightArmorMobilityModel.diminishingFactor(
                nativeMovement,
                range,
                floor
        );
        double attackSpeedFactor = LightArmorMobilityModel.diminishingFactor(
                nativeAttackSpeed,
                range,
                floor
        );

        boolean convertMastery =
                EnduranceServerConfig.LIGHT_ARMOR_MASTERY_CONVERSION_ENABLED.get();
        // With conversion off, the caps equal the native bonuses, so speedAdjustment keeps every
        // native bonus and no excess feeds mastery.
        double retainedMovementCap = convertMastery
                ? EnduranceServerConfig.LIGHT_ARMOR_RETAINED_MOVEMENT_SPEED_CAP.get()
                : nativeMovement;
        double retainedAttackSpeedCap = convertMastery
                ? EnduranceServerConfig.LIGHT_ARMOR_RETAINED_ATTACK_SPEED_CAP.get()
                : nativeAttackSpeed;
        // Only bonus above the caps counts. Movement 0.3 over a cap of 0.1 with no attack-speed
        // excess gives an excess of 0.2, and with range 0.4 and score 0.5 this yields 0.25.
        double speedMasteryScore = convertMastery
                ? LightArmorMobilityModel.masteryScore(
                score,
                nativeMovement,
                retainedMovementCap,
                nativeAttackSpeed,
                retainedAttackSpeedCap,
                EnduranceServerConfig
                        .LIGHT_ARMOR_MASTERY_CONVERSION_RANGE.get()
        )
                : 0.0;
        // Dividing by total coverage makes the signal an average over the worn pieces, so a
        // partial set is judged on the same scale as a full one; zero coverage gives 0.
        double averageDefenseLegacySignal = coverage <= 1.0e-9
                ? 0.0
                : defenseLegacyWeightedSignal / coverage;
        double defenseMasteryScore = convertDefenseLegacy
                ? LightArmorMobilityModel.defenseLegacyMasteryScore(
                score,
                averageDefenseLegacySignal,
                EnduranceServerConfig
                        .LIGHT_ARMOR_DEFENSE_LEGACY_START_SIGNAL.get(),
                EnduranceServerConfig
                        .LIGHT_ARMOR_DEFENSE_LEGACY_FULL_SIGNAL.get()
        )
                : 0.0;
        // Each track is divided by the score before the union and then rescaled. Example: with
        // score 0.5, tracks of 0.25 each become 0.5, the union is 1 − 0.5 × 0.5 = 0.75, and
        // mastery is 0.375.
        double masteryScore = LightArmorMobilityModel.combinedMasteryScore(
                score,
                speedMasteryScore,
                defenseMasteryScore
        );
        // The freedom bonuses scale with the mobility score, not the mastery score, and are folded
        // into speedAdjustment together with the retained caps.
        double freedomMovement = EnduranceServerConfig
                .LIGHT_ARMOR_MOVEMENT_SPEED_BONUS.get()
                * score
                * movementFactor;
        double freedomAttackSpeed = EnduranceServerConfig
                .LIGHT_ARMOR_ATTACK_SPEED_BONUS.get()
                * score
                * attackSpeedFactor;

        // The stamina bonus adds the score and mastery parts, while recovery multiplies them. Each
        // cost multiplier is the product of two reductions, kept within 0.05 to 1: physical 0.2 at
        // score 0.5 gives 0.9, mastery 0.4 at 0.375 gives 0.85, and together they give 0.765.
        // Speed adjustments are relative to the full native factor: native 0.3, cap 0.1 and
        // freedom 0.05 give 1.1 × 1.05 / 1.3 − 1 ≈ −0.112.
        Profile profile = new Profile(
                score,
                masteryScore,
                EnduranceServerConfig.LIGHT_ARMOR_MAX_STAMINA_BONUS.get() * score
                        + EnduranceServerConfig
                        .LIGHT_ARMOR_MASTERY_MAX_STAMINA_BONUS.get()
                        * masteryScore,
                (1.0 + EnduranceServerConfig.LIGHT_ARMOR_RECOVERY_BONUS.get()
                        * score)
                        * (1.0 + EnduranceServerConfig
                        .LIGHT_ARMOR_MASTERY_RECOVERY_BONUS.get()
                        * masteryScore),
                LightArmorMobilityModel.combinedCostMultiplier(
                        score,
                        EnduranceServerConfig
                                .LIGHT_ARMOR_BURST_COST_REDUCTION.get(),
                        masteryScore,
                        EnduranceServerConfig
                                .LIGHT_ARMOR_MASTERY_BURST_COST_REDUCTION.get()
                ),
                LightArmorMobilityModel.combinedCostMultiplier(
                        score,
                        EnduranceServerConfig
                                .LIGHT_ARMOR_ATTACK_COST_REDUCTION.get(),
                        masteryScore,
                        EnduranceServerConfig
                                .LIGHT_ARMOR_MASTERY_ATTACK_COST_REDUCTION.get()
                ),
                LightArmorMobilityModel.combinedCostMultiplier(
                        score,
                        EnduranceServerConfig
                                .LIGHT_ARMOR_GUARD_COST_REDUCTION.get(),
                        masteryScore,
                        EnduranceServerConfig
                                .LIGHT_ARMOR_MASTERY_GUARD_COST_REDUCTION.get()
                ),
                LightArmorMobilityModel.speedAdjustment(
                        nativeMovement,
                        retainedMovementCap,
                        freedomMovement
                ),
                LightArmorMobilityModel.speedAdjustment(
                        nativeAttackSpeed,
                        retainedAttackSpeedCap,
                        freedomAttackSpeed
                )
        );
        CACHE.put(entity, new CachedProfile(gameTick, profile));
        return profile;
    }

    /**
     * Scores one stack on its own with the mass model, with no samurai floor, no mastery and no
     * cache. Slots other than the four armor slots have coverage 0, so mobilityScore returns 0 for
     * them.
     */
    public static double itemScore(ItemStack stack, EquipmentSlot slot) {
        if (!isArmor(stack, slot)
                || !EnduranceServerConfig.LIGHT_ARMOR_MOBILITY_ENABLED.get()
                || !EnduranceServerConfig.EQUIPMENT_WEIGHT_ENABLED.get()) {
            return 0.0;
        }
        double coverage = coverage(slot);
        return LightArmorMobilityModel.mobilityScore(
                coverage,
                EquipmentWeightResolver.armorWeight(stack, slot),
                EnduranceServerConfig.LIGHT_ARMOR_FULL_BONUS_MASS.get(),
                EnduranceServerConfig.LIGHT_ARMOR_MAX_ELIGIBLE_MASS.get()
        );
    }

    /**
     * Uses the same acceptance rule as the loop in resolve, plus a slot check that resolve does
     * not make because it only visits armor slots.
     */
    private static boolean isArmor(ItemStack stack, EquipmentSlot slot) {
        return stack != null
                && !stack.m_41619_()
                && slot.m_254934_()
                && (stack.m_41720_() instanceof ArmorItem
                || !stack.m_41638_(slot)
                .get(Attributes.f_22284_).isEmpty()
                || !stack.m_41638_(slot)
                .get(Attributes.f_22285_).isEmpty());
    }

    /**
     * The shares sum to 1.0, so a full set has coverage 1 and mobilityScore's kilograms / coverage
     * is then the real set mass.
     */
    private static double coverage(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> 0.15;
            case CHEST -> 0.40;
            case LEGS -> 0.30;
            case FEET -> 0.15;
            default -> 0.0;
        };
    }

    /**
     * Only positive ADDITION modifiers count; multiplicative or negative ones are ignored, so the
     * result is never below 0.
     */
    private static double originalArmorPoints(
            ItemStack stack,
            Multimap<Attribute, AttributeModifier> modifiers
    ) {
        double points = 0.0;
        for (AttributeModifier modifier : modifiers.get(Attributes.f_22284_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION
                    && modifier.m_22218_() > 0.0) {
                points += modifier.m_22218_();
            }
        }
        if (points <= 0.0 && stack.m_41720_() instanceof ArmorItem armor) {
            // Fall back to the item's own defense value when no positive
            // ADDITION armor modifier is present.
            points = armor.m_40404_();
        }
        return Math.max(0.0, points);
    }

    /**
     * These per-slot points give a source power of 1 in defenseLegacySignal; the default covers
     * slots that resolve never passes.
     */
    private static double originalArmorReference(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> 3.0;
            case CHEST -> 8.0;
            case LEGS -> 6.0;
            case FEET -> 3.0;
            default -> 1.0;
        };
    }

    /**
     * Every field is derived in resolve, and NONE holds the neutral values: no bonuses,
     * multipliers of 1 and zero speed adjustment.
     */
    public record Profile(
            double score,
            double masteryScore,
            double maxStaminaBonus,
            double recoveryMultiplier,
            double burstCostMultiplier,
            double attackCostMultiplier,
            double guardCostMultiplier,
            double movementSpeedAdjustment,
            double attackSpeedAdjustment
    ) {
        public static final Profile NONE = new Profile(
                0.0, 0.0, 0.0, 1.0, 1.0, 1.0, 1.0, 0.0, 0.0);
    }

    /**
     * Folds positive modifiers into one fractional bonus, summing additions and base multipliers
     * and compounding total multipliers. Example on movement: +0.02 addition, 0.1 base and 0.1
     * total give (1 + 0.2 + 0.1) × 1.1 − 1 = 0.43.
     */
    private static final class PositiveAttributeAccumulator {
        private final double referenceBase;
        private double additionFraction;
        private double multiplyBase;
        private double multiplyTotal = 1.0;

        /**
         * The floor keeps add from dividing by zero or by a negative base.
         */
        private PositiveAttributeAccumulator(double referenceBase) {
            this.referenceBase = Math.max(1.0e-6, referenceBase);
        }

        private void add(
                Multimap<Attribute, AttributeModifier> modifiers,
                Attribute attribute
        ) {
            for (AttributeModifier modifier : modifiers.get(attribute)) {
                // Non-positive modifiers are skipped, so penalties never cancel bonuses here.
                if (modifier.m_22218_() <= 0.0) {
                    continue;
                }
                switch (modifier.m_22217_()) {
                    case ADDITION -> additionFraction +=
                            modifier.m_22218_() / referenceBase;
                    case MULTIPLY_BASE -> multiplyBase +=
                            modifier.m_22218_();
                    case MULTIPLY_TOTAL -> multiplyTotal *=
                            1.0 + modifier.m_22218_();
                }
            }
        }

        /**
         * An accumulator that received no modifiers returns exactly 0.
         */
        private double totalBonus() {
            return Math.max(0.0,
                    (1.0 + additionFraction + multiplyBase) * multiplyTotal - 1.0);
        }
    }

    /**
     * Pairs a profile with the tick it was computed in; resolve reuses it only when the ticks
     * match.
     */
    private record CachedProfile(long gameTick, Profile profile) {
    }
}

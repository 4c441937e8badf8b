package com.obvilin.endurance.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class EnduranceServerConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.DoubleValue BASE_MAX_STAMINA;
    public static final ForgeConfigSpec.DoubleValue RECOVERY_PER_SECOND;
    public static final ForgeConfigSpec.DoubleValue RECOVERY_RATIO_PER_SECOND;
    public static final ForgeConfigSpec.DoubleValue RECOVERY_EMPTY_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue RECOVERY_FULL_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue RECOVERY_CONDITIONING_MAX_BONUS;
    public static final ForgeConfigSpec.DoubleValue CONDITIONING_STAMINA_TO_MAX;
    public static final ForgeConfigSpec.DoubleValue CONDITIONING_MAX_CAPACITY_BONUS;
    public static final ForgeConfigSpec.DoubleValue BROKEN_RECOVERY_DELAY_SECONDS;
    public static final ForgeConfigSpec.DoubleValue HIT_RECOVERY_DELAY_SECONDS;
    public static final ForgeConfigSpec.DoubleValue ATTACK_RECOVERY_DELAY_SECONDS;
    public static final ForgeConfigSpec.DoubleValue ACTIVE_RECOVERY_SUPPRESSION_SECONDS;
    public static final ForgeConfigSpec.DoubleValue BROKEN_RECOVER_THRESHOLD;
    public static final ForgeConfigSpec.DoubleValue DAMAGE_DELAY_RESET_THRESHOLD;

    public static final ForgeConfigSpec.DoubleValue SPRINT_COST_PER_SECOND;
    public static final ForgeConfigSpec.DoubleValue SWIM_COST_PER_SECOND;
    public static final ForgeConfigSpec.DoubleValue JUMP_COST;
    public static final ForgeConfigSpec.DoubleValue ATTACK_COST_SCALE;
    public static final ForgeConfigSpec.DoubleValue BOW_DRAW_COST_PER_SECOND;
    public static final ForgeConfigSpec.DoubleValue CROSSBOW_RELOAD_COST;
    public static final ForgeConfigSpec.DoubleValue CROSSBOW_FIRE_COST;
    public static final ForgeConfigSpec.DoubleValue CLIMB_COST_PER_SECOND;
    public static final ForgeConfigSpec.DoubleValue ROW_COST_PER_SECOND;
    public static final ForgeConfigSpec.DoubleValue ELYTRA_COST_PER_SECOND;
    public static final ForgeConfigSpec.DoubleValue MINING_COST_PER_SECOND;
    public static final ForgeConfigSpec.BooleanValue CONDITIONING_ENABLED;
    public static final ForgeConfigSpec.BooleanValue MOB_STAMINA_ENABLED;
    public static final ForgeConfigSpec.BooleanValue EQUIPMENT_WEIGHT_ENABLED;
    public static final ForgeConfigSpec.DoubleValue ARMOR_WEIGHT_BASELINE;
    public static final ForgeConfigSpec.DoubleValue ARMOR_WEIGHT_LOAD_EXPONENT;
    public static final ForgeConfigSpec.DoubleValue ARMOR_WEIGHT_MOVEMENT_PENALTY;
    public static final ForgeConfigSpec.DoubleValue ARMOR_WEIGHT_MIN_MOVEMENT_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue ARMOR_WEIGHT_BURST_COST_WEIGHT;
    public static final ForgeConfigSpec.DoubleValue ARMOR_WEIGHT_ATTACK_COST_WEIGHT;
    public static final ForgeConfigSpec.DoubleValue ARMOR_WEIGHT_BLOCK_COST_WEIGHT;
    public static final ForgeConfigSpec.DoubleValue ARMOR_WEIGHT_RECOVERY_PENALTY;
    public static final ForgeConfigSpec.DoubleValue ARMOR_WEIGHT_MIN_RECOVERY_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue ARMOR_WEIGHT_FALLBACK_CAP;
    public static final ForgeConfigSpec.DoubleValue WEAPON_WEIGHT_STAMINA_EXPONENT;
    public static final ForgeConfigSpec.DoubleValue HEAVY_WEAPON_COMMITTED_ATTACK_FLOOR_RATIO;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EQUIPMENT_WEIGHT_OVERRIDES;
    public static final ForgeConfigSpec.BooleanValue LIGHT_ARMOR_MOBILITY_ENABLED;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_FULL_BONUS_MASS;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_MAX_ELIGIBLE_MASS;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_MAX_STAMINA_BONUS;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_RECOVERY_BONUS;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_BURST_COST_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_ATTACK_COST_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_GUARD_COST_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_MOVEMENT_SPEED_BONUS;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_ATTACK_SPEED_BONUS;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_NATIVE_SPEED_DIMINISHING_RANGE;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_MIN_SPEED_BONUS_FACTOR;
    public static final ForgeConfigSpec.BooleanValue LIGHT_ARMOR_MASTERY_CONVERSION_ENABLED;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_RETAINED_MOVEMENT_SPEED_CAP;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_RETAINED_ATTACK_SPEED_CAP;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_MASTERY_CONVERSION_RANGE;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_MASTERY_MAX_STAMINA_BONUS;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_MASTERY_RECOVERY_BONUS;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_MASTERY_BURST_COST_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_MASTERY_ATTACK_COST_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_MASTERY_GUARD_COST_REDUCTION;
    public static final ForgeConfigSpec.BooleanValue LIGHT_ARMOR_DEFENSE_LEGACY_ENABLED;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_DEFENSE_LEGACY_START_SIGNAL;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_DEFENSE_LEGACY_FULL_SIGNAL;
    public static final ForgeConfigSpec.DoubleValue LIGHT_ARMOR_DEFENSE_LEGACY_REFERENCE;
    public static final ForgeConfigSpec.BooleanValue PRESSURE_ENABLED;
    public static final ForgeConfigSpec.DoubleValue PRESSURE_WINDOW_SECONDS;
    public static final ForgeConfigSpec.DoubleValue PRESSURE_STACK_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue PRESSURE_MAX_STACKS;
    public static final ForgeConfigSpec.DoubleValue PRESSURE_MIN_DAMAGE_RATIO;
    public static final ForgeConfigSpec.BooleanValue EXHAUSTED_DAMAGE_FLOOR_ENABLED;
    public static final ForgeConfigSpec.DoubleValue EXHAUSTED_DAMAGE_FLOOR_BASE;
    public static final ForgeConfigSpec.DoubleValue EXHAUSTED_DAMAGE_FLOOR_INCREMENT;
    public static final ForgeConfigSpec.IntValue EXHAUSTED_DAMAGE_FLOOR_BONUS_STACKS;
    public static final ForgeConfigSpec.DoubleValue EXHAUSTED_DAMAGE_FLOOR_WINDOW_SECONDS;
    public static final ForgeConfigSpec.DoubleValue EXHAUSTED_DAMAGE_FLOOR_DECAY_SECONDS;
    public static final ForgeConfigSpec.BooleanValue RECOVERY_FOOD_COST_ENABLED;
    public static final ForgeConfigSpec.BooleanValue DISABLE_DIRECT_FOOD_EXHAUSTION;
    public static final ForgeConfigSpec.DoubleValue FOOD_COST_BASE_MAX_STAMINA;
    public static final ForgeConfigSpec.DoubleValue FOOD_COST_BASE_RECOVERED_STAMINA;
    public static final ForgeConfigSpec.DoubleValue FOOD_COST_HIGH_MAX_STAMINA;
    public static final ForgeConfigSpec.DoubleValue FOOD_COST_HIGH_RECOVERED_STAMINA;
    public static final ForgeConfigSpec.DoubleValue EMPTY_STAMINA_MOVEMENT_MULTIPLIER;

    public static final ForgeConfigSpec.BooleanValue MOVEMENT_COSTS_ENABLED;
    public static final ForgeConfigSpec.BooleanValue ENABLE_ONE_BLOCK_STEP_UP;
    public static final ForgeConfigSpec.DoubleValue STEP_UP_HEIGHT_ADDITION;
    public static final ForgeConfigSpec.BooleanValue ATTACK_SPEED_CORRECTION_ENABLED;
    public static final ForgeConfigSpec.DoubleValue ATTACK_SPEED_STAMINA_EXPONENT;
    public static final ForgeConfigSpec.DoubleValue ATTACK_SPEED_STAMINA_MIN_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue ATTACK_SPEED_STAMINA_MAX_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue DODGE_COST;
    public static final ForgeConfigSpec.DoubleValue DODGE_STEP_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue DODGE_SPECIAL_DASH_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue DODGE_ATTACK_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue DODGE_CHARGE_MULTIPLIER;

    public static final ForgeConfigSpec.BooleanValue ATTACK_QUALITY_ENABLED;
    public static final ForgeConfigSpec.DoubleValue ATTACK_QUALITY_EXPONENT;
    public static final ForgeConfigSpec.DoubleValue BODY_DAMAGE_QUALITY_MIN;
    public static final ForgeConfigSpec.DoubleValue DEFENSE_DAMAGE_QUALITY_MIN;

    public static final ForgeConfigSpec.BooleanValue EXTERNAL_COMPAT_ENABLED;
    public static final ForgeConfigSpec.BooleanValue ENDURANCE_OWNS_EXTERNAL_STAMINA;
    public static final ForgeConfigSpec.BooleanValue PARAGLIDER_COMPAT_ENABLED;
    public static final ForgeConfigSpec.BooleanValue PARCOOL_COMPAT_ENABLED;
    public static final ForgeConfigSpec.BooleanValue EPICFIGHT_COMPAT_ENABLED;
    public static final ForgeConfigSpec.DoubleValue PARAGLIDER_IMPORTED_COST_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue PARCOOL_IMPORTED_COST_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue EPICFIGHT_IMPORTED_COST_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue HIDE_EXTERNAL_STAMINA_HUDS;
    public static final ForgeConfigSpec.BooleanValue MIRROR_PARAGLIDER_STAMINA;
    public static final ForgeConfigSpec.BooleanValue MIRROR_PARCOOL_STAMINA;
    public static final ForgeConfigSpec.BooleanValue MIRROR_EPICFIGHT_STAMINA;
    public static final ForgeConfigSpec.BooleanValue PREFER_PARAGLIDER_STAMINA_BUS;
    public static final ForgeConfigSpec.DoubleValue PARCOOL_ACTION_COST_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue PARCOOL_FAST_RUN_COST_PER_SECOND;
    public static final ForgeConfigSpec.DoubleValue PARCOOL_FAST_SWIM_COST_PER_SECOND;
    public static final ForgeConfigSpec.DoubleValue PARCOOL_WALL_RUN_COST_PER_SECOND;
    public static final ForgeConfigSpec.DoubleValue PARCOOL_SLIDE_COST_PER_SECOND;
    public static final ForgeConfigSpec.DoubleValue PARCOOL_LOW_INTENSITY_COST_PER_SECOND;
    public static final ForgeConfigSpec.DoubleValue EPICFIGHT_BASIC_ATTACK_COST_MULTIPLIER;

    public static final ForgeConfigSpec.DoubleValue WOM_BASIC_ATTACK_COST_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue WOM_TORMENT_BASIC_ATTACK_COST_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue WOM_TORMENT_CHARGED_RELEASE_COST;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.push("general");
        BASE_MAX_STAMINA = builder
                .comment(
                        "Initial base value for endurance_and_stamina:max_stamina.",
                        "Existing entities retain their command-set and saved attribute base.")
                .defineInRange("base_max_stamina", 100.0D, 1.0D, 100000.0D);
        MOB_STAMINA_ENABLED = builder.define("mob_stamina_enabled", true);
        builder.pop();

        builder.push("recovery");
        RECOVERY_PER_SECOND = builder.comment("Configured flat recovery ceiling before the stamina_recovery attribute multiplier.")
                .defineInRange("recovery_per_second", 16.0D, 0.0D, 100000.0D);
        RECOVERY_RATIO_PER_SECOND = builder.defineInRange("recovery_ratio_per_second", 0.16D, 0.0D, 1.0D);
        RECOVERY_EMPTY_MULTIPLIER = builder.defineInRange("empty_stamina_multiplier", 1.4D, 0.0D, 100.0D);
        RECOVERY_FULL_MULTIPLIER = builder.defineInRange("full_stamina_multiplier", 0.65D, 0.0D, 100.0D);
        CONDITIONING_ENABLED = builder.define("conditioning_enabled", true);
        RECOVERY_CONDITIONING_MAX_BONUS = builder.defineInRange("conditioning_max_recovery_bonus", 0.20D, 0.0D, 10.0D);
        CONDITIONING_STAMINA_TO_MAX = builder.defineInRange("conditioning_stamina_to_max", 180000.0D, 1.0D, 1.0E12D);
        CONDITIONING_MAX_CAPACITY_BONUS = builder.defineInRange("conditioning_max_capacity_bonus", 0.50D, 0.0D, 10.0D);
        RECOVERY_FOOD_COST_ENABLED = builder.define("food_cost_enabled", true);
        DISABLE_DIRECT_FOOD_EXHAUSTION = builder
                .comment(
                        "Suppress ordinary vanilla food exhaustion without restoring or overwriting hunger, saturation, exhaustion, or thirst state.",
                        "Stamina recovery still pays its explicit cost through the normal exhaustion path so saturation and thirst mods can process it.")
                .define("disable_direct_food_exhaustion", true);
        FOOD_COST_BASE_MAX_STAMINA = builder.defineInRange("food_cost_base_max_stamina", 100.0D, 1.0D, 1.0E9D);
        FOOD_COST_BASE_RECOVERED_STAMINA = builder.defineInRange("food_cost_base_recovered_stamina", 320.0D, 1.0D, 1.0E12D);
        FOOD_COST_HIGH_MAX_STAMINA = builder.defineInRange("food_cost_high_max_stamina", 300.0D, 1.000001D, 1.0E9D);
        FOOD_COST_HIGH_RECOVERED_STAMINA = builder.defineInRange("food_cost_high_recovered_stamina", 640.0D, 1.0D, 1.0E12D);
        builder.pop();

        builder.push("posture");
        BROKEN_RECOVERY_DELAY_SECONDS = builder.defineInRange("broken_recovery_delay_seconds", 3.0D, 0.0D, 3600.0D);
        HIT_RECOVERY_DELAY_SECONDS = builder.defineInRange("hit_recovery_delay_seconds", 2.5D, 0.0D, 3600.0D);
        ATTACK_RECOVERY_DELAY_SECONDS = builder.defineInRange("attack_recovery_delay_seconds", 1.8D, 0.0D, 3600.0D);
        ACTIVE_RECOVERY_SUPPRESSION_SECONDS = builder.defineInRange("active_recovery_suppression_seconds", 0.5D, 0.0D, 3600.0D);
        BROKEN_RECOVER_THRESHOLD = builder.defineInRange("broken_recover_threshold", 0.2D, 0.0D, 1.0D);
        DAMAGE_DELAY_RESET_THRESHOLD = builder.defineInRange("damage_delay_reset_threshold", 0.05D, 0.0D, 1.0D);
        PRESSURE_ENABLED = builder.define("pressure_enabled", true);
        PRESSURE_WINDOW_SECONDS = builder.defineInRange("pressure_window_seconds", 1.6D, 0.0D, 3600.0D);
        PRESSURE_STACK_MULTIPLIER = builder.defineInRange("pressure_stack_stamina_damage_multiplier", 0.06D, 0.0D, 10.0D);
        PRESSURE_MAX_STACKS = builder.defineInRange("pressure_max_stacks", 10, 0, 100);
        PRESSURE_MIN_DAMAGE_RATIO = builder.defineInRange("pressure_min_stamina_damage_ratio", 0.03D, 0.0D, 1.0D);
        EXHAUSTED_DAMAGE_FLOOR_ENABLED = builder.define("exhausted_damage_floor_enabled", true);
        EXHAUSTED_DAMAGE_FLOOR_BASE = builder.defineInRange("exhausted_damage_floor_base", 0.10D, 0.0D, 1.0D);
        EXHAUSTED_DAMAGE_FLOOR_INCREMENT = builder.defineInRange("exhausted_damage_floor_stack_increment", 0.05D, 0.0D, 1.0D);
        EXHAUSTED_DAMAGE_FLOOR_BONUS_STACKS = builder.defineInRange("exhausted_damage_floor_max_bonus_stacks", 8, 0, 100);
        EXHAUSTED_DAMAGE_FLOOR_WINDOW_SECONDS = builder.defineInRange("exhausted_damage_floor_stack_window_seconds", 1.6D, 0.0D, 3600.0D);
        EXHAUSTED_DAMAGE_FLOOR_DECAY_SECONDS = builder.defineInRange("exhausted_damage_floor_decay_interval_seconds", 0.5D, 0.05D, 3600.0D);
        builder.pop();

        builder.push("costs");
        MOVEMENT_COSTS_ENABLED = builder.define("movement_costs_enabled", true);
        SPRINT_COST_PER_SECOND = builder.defineInRange("sprint_per_second", 5.0D, 0.0D, 100000.0D);
        SWIM_COST_PER_SECOND = builder.defineInRange("swim_per_second", 6.0D, 0.0D, 100000.0D);
        JUMP_COST = builder.defineInRange("jump", 8.0D, 0.0D, 100000.0D);
        ATTACK_COST_SCALE = builder.defineInRange("attack_scale", 1.0D, 0.0D, 1000.0D);
        BOW_DRAW_COST_PER_SECOND = builder.defineInRange("bow_draw_per_second", 10.0D, 0.0D, 100000.0D);
        CROSSBOW_RELOAD_COST = builder.comment("Total stamina paid across a complete crossbow reload.")
                .defineInRange("crossbow_reload", 16.0D, 0.0D, 100000.0D);
        CROSSBOW_FIRE_COST = builder.defineInRange("crossbow_fire", 2.0D, 0.0D, 100000.0D);
        CLIMB_COST_PER_SECOND = builder.defineInRange("climb_per_second", 5.0D, 0.0D, 100000.0D);
        ROW_COST_PER_SECOND = builder.defineInRange("rowing_per_second", 6.0D, 0.0D, 100000.0D);
        ELYTRA_COST_PER_SECOND = builder.defineInRange("elytra_per_second", 3.0D, 0.0D, 100000.0D);
        MINING_COST_PER_SECOND = builder
                .comment(
                        "Stamina consumed each second while the server confirms that the player is mining.",
                        "This is time-based rather than a second charge when a block breaks.")
                .defineInRange("mining_per_second", 2.0D, 0.0D, 100000.0D);
        EMPTY_STAMINA_MOVEMENT_MULTIPLIER = builder.defineInRange("empty_stamina_movement_multiplier", 0.5D, 0.0D, 1.0D);
        DODGE_COST = builder.defineInRange("dodge", 20.0D, 0.0D, 100000.0D);
        DODGE_STEP_MULTIPLIER = builder.defineInRange("dodge_step_multiplier", 0.4D, 0.0D, 100.0D);
        DODGE_SPECIAL_DASH_MULTIPLIER = builder.defineInRange("dodge_special_dash_multiplier", 0.75D, 0.0D, 100.0D);
        DODGE_ATTACK_MULTIPLIER = builder.defineInRange("dodge_attack_multiplier", 0.8D, 0.0D, 100.0D);
        DODGE_CHARGE_MULTIPLIER = builder.defineInRange("dodge_charge_multiplier", 1.25D, 0.0D, 100.0D);
        ATTACK_SPEED_CORRECTION_ENABLED = builder.define("attack_speed_stamina_correction", true);
        ATTACK_SPEED_STAMINA_EXPONENT = builder.defineInRange("attack_speed_stamina_exponent", 0.35D, 0.0D, 100.0D);
        ATTACK_SPEED_STAMINA_MIN_MULTIPLIER = builder.defineInRange("attack_speed_stamina_minimum", 0.85D, 0.0D, 100.0D);
        ATTACK_SPEED_STAMINA_MAX_MULTIPLIER = builder.defineInRange("attack_speed_stamina_maximum", 1.20D, 0.0D, 100.0D);
        builder.pop();

        builder.push("movement");
        ENABLE_ONE_BLOCK_STEP_UP = builder
                .comment(
                        "Allow players to automatically step up one full block in Survival or Creative mode.",
                        "This movement feature belongs to Stamina and Endurance and works without Iron and Blood.")
                .define("enable_one_block_step_up", true);
        STEP_UP_HEIGHT_ADDITION = builder.defineInRange("step_up_height_addition", 0.5D, 0.0D, 16.0D);
        builder.pop();

        builder.push("equipment_weight");
        EQUIPMENT_WEIGHT_ENABLED = builder
                .comment(
                        "Enable Stamina and Endurance's authoritative weapon and armor weight system.",
                        "This system works without Iron and Blood.")
                .define("enabled", true);
        ARMOR_WEIGHT_BASELINE = builder.defineInRange("armor_baseline_kg", 30.0D, 0.001D, 100000.0D);
        ARMOR_WEIGHT_LOAD_EXPONENT = builder.defineInRange("armor_load_exponent", 1.15D, 0.0D, 100.0D);
        ARMOR_WEIGHT_MOVEMENT_PENALTY = builder.defineInRange("movement_penalty_per_load", 0.12D, 0.0D, 1.0D);
        ARMOR_WEIGHT_MIN_MOVEMENT_MULTIPLIER = builder.defineInRange("minimum_movement_multiplier", 0.65D, 0.0D, 1.0D);
        ARMOR_WEIGHT_BURST_COST_WEIGHT = builder.defineInRange("sprint_jump_dodge_cost_per_load", 0.68D, 0.0D, 100.0D);
        ARMOR_WEIGHT_ATTACK_COST_WEIGHT = builder.defineInRange("attack_cost_per_load", 0.20D, 0.0D, 100.0D);
        ARMOR_WEIGHT_BLOCK_COST_WEIGHT = builder.defineInRange("block_guard_cost_per_load", 0.25D, 0.0D, 100.0D);
        ARMOR_WEIGHT_RECOVERY_PENALTY = builder.defineInRange("recovery_penalty_per_load", 0.30D, 0.0D, 1.0D);
        ARMOR_WEIGHT_MIN_RECOVERY_MULTIPLIER = builder.defineInRange("minimum_recovery_multiplier", 0.80D, 0.0D, 1.0D);
        ARMOR_WEIGHT_FALLBACK_CAP = builder.defineInRange("unknown_armor_slot_cap_kg", 26.0D, 0.0D, 100000.0D);
        WEAPON_WEIGHT_STAMINA_EXPONENT = builder.defineInRange("weapon_stamina_exponent", 0.80D, 0.0D, 100.0D);
        HEAVY_WEAPON_COMMITTED_ATTACK_FLOOR_RATIO = builder
                .comment(
                        "When Iron and Blood supplies localized damage values, retain this fraction of the",
                        "category's normal attack cost for every complete melee action. Category mass,",
                        "actual item mass, attack speed and worn armour remain separate multipliers, so",
                        "localized damage cannot make a full swing nearly free. Ranged firing is excluded.")
                .defineInRange("heavy_weapon_committed_attack_floor_ratio", 0.65D, 0.0D, 1.0D);
        EQUIPMENT_WEIGHT_OVERRIDES = builder
                .comment(
                        "Optional entries: item_or_#tag|kilograms|slot=head/chest/legs/feet/mainhand/offhand",
                        "Exact config entries override built-in datapack profiles.")
                .defineList("overrides", List.of(), value -> value instanceof String);
        builder.pop();

        builder.push("light_armor_mobility");
        LIGHT_ARMOR_MOBILITY_ENABLED = builder
                .comment(
                        "Give genuinely light armour a stamina-led mobility identity.",
                        "The bonus scales with worn body coverage and actual converted mass; naked players receive nothing.")
                .define("enabled", true);
        LIGHT_ARMOR_FULL_BONUS_MASS = builder
                .comment("Equivalent full-set mass at or below this value receives the complete mobility package.")
                .defineInRange("full_bonus_mass_kg", 6.0D, 0.0D, 100000.0D);
        LIGHT_ARMOR_MAX_ELIGIBLE_MASS = builder
                .comment("Equivalent full-set mass where the light-armour package fades to zero.")
                .defineInRange("maximum_eligible_mass_kg", 18.0D, 0.001D, 100000.0D);
        LIGHT_ARMOR_MAX_STAMINA_BONUS = builder
                .comment(
                        "Physical maximum-stamina bonus for a complete, extremely light set.",
                        "Exceptional mastery armour can add its separate conversion bonus on top.")
                .defineInRange("max_stamina_bonus", 12.0D, 0.0D, 100000.0D);
        LIGHT_ARMOR_RECOVERY_BONUS = builder
                .comment("Physical fractional stamina-recovery bonus; 0.08 means eight percent.")
                .defineInRange("recovery_bonus", 0.08D, 0.0D, 10.0D);
        LIGHT_ARMOR_BURST_COST_REDUCTION = builder
                .comment("Maximum reduction to sprint, jump, dodge, swim and climbing costs.")
                .defineInRange("burst_cost_reduction", 0.10D, 0.0D, 0.95D);
        LIGHT_ARMOR_ATTACK_COST_REDUCTION = builder
                .comment("Maximum reduction to attack, mining, bow and crossbow exertion.")
                .defineInRange("attack_cost_reduction", 0.05D, 0.0D, 0.95D);
        LIGHT_ARMOR_GUARD_COST_REDUCTION = builder
                .comment("Maximum physical reduction to stamina impact received while blocking.")
                .defineInRange("guard_cost_reduction", 0.05D, 0.0D, 0.95D);
        LIGHT_ARMOR_MOVEMENT_SPEED_BONUS = builder
                .comment("Small movement-speed freedom bonus before native armour speed is compressed.")
                .defineInRange("movement_speed_bonus", 0.010D, 0.0D, 1.0D);
        LIGHT_ARMOR_ATTACK_SPEED_BONUS = builder
                .comment("Small attack-speed freedom bonus before native armour speed is compressed.")
                .defineInRange("attack_speed_bonus", 0.015D, 0.0D, 1.0D);
        LIGHT_ARMOR_NATIVE_SPEED_DIMINISHING_RANGE = builder
                .comment(
                        "Existing positive armour speed bonuses consume this compensation budget.",
                        "At this native bonus the added speed reaches its configured minimum factor.")
                .defineInRange("native_speed_diminishing_range", 0.40D, 0.001D, 10.0D);
        LIGHT_ARMOR_MIN_SPEED_BONUS_FACTOR = builder
                .comment("Minimum fraction retained by already-fast equipment such as Fantasy Armor's Thief set.")
                .defineInRange("minimum_speed_bonus_factor", 0.25D, 0.0D, 1.0D);
        LIGHT_ARMOR_MASTERY_CONVERSION_ENABLED = builder
                .comment(
                        "Convert implausibly large positive speed bonuses supplied by light armour into stamina mastery.",
                        "Only positive attributes on equipped armour are converted; potions, skills, Curios and negative modifiers are untouched.")
                .define("mastery_conversion_enabled", true);
        LIGHT_ARMOR_RETAINED_MOVEMENT_SPEED_CAP = builder
                .comment(
                        "Maximum native movement-speed bonus retained from an eligible light-armour set before conversion.",
                        "0.10 means ten percent; additional configured light-armour freedom is applied afterwards.")
                .defineInRange("retained_movement_speed_cap", 0.10D, 0.0D, 10.0D);
        LIGHT_ARMOR_RETAINED_ATTACK_SPEED_CAP = builder
                .comment("Maximum native attack-speed bonus retained from an eligible light-armour set before conversion.")
                .defineInRange("retained_attack_speed_cap", 0.12D, 0.0D, 10.0D);
        LIGHT_ARMOR_MASTERY_CONVERSION_RANGE = builder
                .comment(
                        "Combined native movement and attack-speed excess required for complete mastery conversion.",
                        "Fantasy Armor's complete Thief set reaches the default maximum.")
                .defineInRange("mastery_conversion_range", 0.50D, 0.001D, 100.0D);
        LIGHT_ARMOR_MASTERY_MAX_STAMINA_BONUS = builder
                .comment("Additional maximum stamina at complete mastery conversion.")
                .defineInRange("mastery_max_stamina_bonus", 28.0D, 0.0D, 100000.0D);
        LIGHT_ARMOR_MASTERY_RECOVERY_BONUS = builder
                .comment("Additional fractional stamina recovery at complete mastery conversion.")
                .defineInRange("mastery_recovery_bonus", 0.22D, 0.0D, 10.0D);
        LIGHT_ARMOR_MASTERY_BURST_COST_REDUCTION = builder
                .comment("Additional multiplicative movement, jump and dodge cost reduction at complete mastery.")
                .defineInRange("mastery_burst_cost_reduction", 0.22D, 0.0D, 0.95D);
        LIGHT_ARMOR_MASTERY_ATTACK_COST_REDUCTION = builder
                .comment("Additional multiplicative attack, mining, bow and crossbow cost reduction at complete mastery.")
                .defineInRange("mastery_attack_cost_reduction", 0.16D, 0.0D, 0.95D);
        LIGHT_ARMOR_MASTERY_GUARD_COST_REDUCTION = builder
                .comment("Additional multiplicative blocking-stamina efficiency at complete mastery.")
                .defineInRange("mastery_guard_cost_reduction", 0.12D, 0.0D, 0.95D);
        LIGHT_ARMOR_DEFENSE_LEGACY_ENABLED = builder
                .comment(
                        "When Iron and Blood is present, convert a genuine loss of an armour's original protection budget into mastery.",
                        "This is an optional soft-integration signal: standalone Stamina and Endurance never invents a defense loss.")
                .define("defense_legacy_conversion_enabled", true);
        LIGHT_ARMOR_DEFENSE_LEGACY_START_SIGNAL = builder
                .comment(
                        "Average source-power/lost-defense signal where nonlinear legacy compensation begins.",
                        "Ordinary leather stays below the default threshold.")
                .defineInRange("defense_legacy_start_signal", 0.35D, 0.0D, 100.0D);
        LIGHT_ARMOR_DEFENSE_LEGACY_FULL_SIGNAL = builder
                .comment(
                        "Signal that reaches complete mastery after the smooth nonlinear curve.",
                        "Diamond-tier original protection standardized to cloth reaches this range.")
                .defineInRange("defense_legacy_full_signal", 0.80D, 0.001D, 100.0D);
        LIGHT_ARMOR_DEFENSE_LEGACY_REFERENCE = builder
                .comment(
                        "Iron and Blood contacted Defense considered substantially retained instead of converted away.",
                        "Light plate is near this reference; cloth remains far below it.")
                .defineInRange("defense_legacy_retained_defense_reference", 10.0D, 0.001D, 100000.0D);
        builder.pop();

        builder.push("attack_quality");
        ATTACK_QUALITY_ENABLED = builder.define("enabled", true);
        ATTACK_QUALITY_EXPONENT = builder.defineInRange("stamina_exponent", 0.65D, 0.0D, 100.0D);
        BODY_DAMAGE_QUALITY_MIN = builder.defineInRange("body_damage_minimum", 0.78D, 0.0D, 1.0D);
        DEFENSE_DAMAGE_QUALITY_MIN = builder.defineInRange("defense_damage_minimum", 0.70D, 0.0D, 1.0D);
        builder.pop();

        builder.push("integration").push("external_stamina");
        EXTERNAL_COMPAT_ENABLED = builder.define("enabled", true);
        ENDURANCE_OWNS_EXTERNAL_STAMINA = builder
                .comment(
                        "Make Stamina and Endurance the only authoritative stamina pool.",
                        "Supported external mods keep their native pool full; their action costs are redirected into Endurance instead of draining two stamina pools.")
                .define("endurance_is_authoritative", true);
        PARAGLIDER_COMPAT_ENABLED = builder.define("paraglider", true);
        PARCOOL_COMPAT_ENABLED = builder.define("parcool", true);
        EPICFIGHT_COMPAT_ENABLED = builder.define("epicfight", true);
        HIDE_EXTERNAL_STAMINA_HUDS = builder.define("hide_external_stamina_huds", true);
        PREFER_PARAGLIDER_STAMINA_BUS = builder.define("prefer_paraglider_stamina_bus", true);
        MIRROR_PARAGLIDER_STAMINA = builder.define("mirror_paraglider_stamina", true);
        MIRROR_PARCOOL_STAMINA = builder.define("mirror_parcool_stamina", true);
        MIRROR_EPICFIGHT_STAMINA = builder.define("mirror_epicfight_stamina", true);
        PARAGLIDER_IMPORTED_COST_MULTIPLIER = builder.defineInRange("paraglider_imported_cost_multiplier", 1.0D, 0.0D, 100.0D);
        PARCOOL_IMPORTED_COST_MULTIPLIER = builder.defineInRange("parcool_imported_cost_multiplier", 1.0D, 0.0D, 100.0D);
        EPICFIGHT_IMPORTED_COST_MULTIPLIER = builder.defineInRange("epicfight_imported_cost_multiplier", 1.0D, 0.0D, 100.0D);
        PARCOOL_ACTION_COST_MULTIPLIER = builder.defineInRange("parcool_action_cost_multiplier", 1.0D, 0.0D, 100.0D);
        PARCOOL_FAST_RUN_COST_PER_SECOND = builder.defineInRange("parcool_fast_run_cost_per_second", 7.0D, 0.0D, 100000.0D);
        PARCOOL_FAST_SWIM_COST_PER_SECOND = builder.defineInRange("parcool_fast_swim_cost_per_second", 10.0D, 0.0D, 100000.0D);
        PARCOOL_WALL_RUN_COST_PER_SECOND = builder.defineInRange("parcool_wall_run_cost_per_second", 12.0D, 0.0D, 100000.0D);
        PARCOOL_SLIDE_COST_PER_SECOND = builder.defineInRange("parcool_slide_cost_per_second", 6.0D, 0.0D, 100000.0D);
        PARCOOL_LOW_INTENSITY_COST_PER_SECOND = builder.defineInRange("parcool_low_intensity_cost_per_second", 2.0D, 0.0D, 100000.0D);
        EPICFIGHT_BASIC_ATTACK_COST_MULTIPLIER = builder.defineInRange("epicfight_basic_attack_cost_multiplier", 1.0D, 0.0D, 100.0D);
        WOM_BASIC_ATTACK_COST_MULTIPLIER = builder
                .comment(
                        "Additional multiplier for ordinary basic attacks made with Weapons of Miracles items.",
                        "Ranged ammunition actions and Torment charged releases use their dedicated rules.")
                .defineInRange("wom_basic_attack_cost_multiplier", 1.75D, 0.0D, 100.0D);
        WOM_TORMENT_BASIC_ATTACK_COST_MULTIPLIER = builder
                .comment(
                        "Additional ordinary-attack multiplier for Tormented Mind's berserker swings.",
                        "This does not multiply Torment's native staged charging costs.")
                .defineInRange("wom_torment_basic_attack_cost_multiplier", 1.50D, 0.0D, 100.0D);
        WOM_TORMENT_CHARGED_RELEASE_COST = builder
                .comment(
                        "Fixed Endurance cost when Torment releases charged attack 1, 2, or 3.",
                        "The release is allowed even below this amount and drains the remaining stamina to zero.")
                .defineInRange("wom_torment_charged_release_cost", 80.0D, 0.0D, 100000.0D);
        builder.pop(2);

        builder.push("migration");
        builder.comment("Internal one-shot balance migration marker. Do not edit.")
                .defineInRange("movement_cost_profile_version", 1, 1, Integer.MAX_VALUE);
        builder.comment("Internal one-shot weapon and armour exertion migration marker. Do not edit.")
                .defineInRange("equipment_weight_profile_version", 2, 1, Integer.MAX_VALUE);
        builder.comment("Internal one-shot light-armour mastery migration marker. Do not edit.")
                .defineInRange("light_armor_profile_version", 2, 1, Integer.MAX_VALUE);
        builder.pop();

        SPEC = builder.build();
    }

    private EnduranceServerConfig() {
    }
}

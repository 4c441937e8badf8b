/*
 * Copies settings from an older iron_and_blood-common.toml into the endurance_and_stamina common
 * and client TOML files, then applies one-time balance rewrites to the common file. Each profile
 * step opens the common file on its own and checks a migration.* version marker; the mining step
 * instead looks at which cost keys exist. A step rewrites only values that are absent or still at
 * an earlier default, records its marker and saves. Each step catches its own RuntimeException and
 * logs it, so one failure does not stop the steps after it.
 */
package com.obvilin.endurance.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.mojang.logging.LogUtils;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public final class EnduranceConfigMigration {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Target values for the migration.* markers. A stored marker at or above this number makes the
     * matching step return without touching the file.
     */
    private static final int MOVEMENT_COST_PROFILE_VERSION = 1;
    private static final int EQUIPMENT_WEIGHT_PROFILE_VERSION = 2;
    private static final int LIGHT_ARMOR_PROFILE_VERSION = 2;
    /**
     * New values, written only when the stored sprint and ParCool fast-run costs are both
     * recognized as earlier defaults.
     */
    private static final double CURRENT_SPRINT_COST = 5.0;
    private static final double CURRENT_FAST_RUN_TOTAL_COST = 7.0;

    /**
     * Pairs of a legacy dotted path and a new dotted path. The copy loop walks them in order, so
     * two legacy keys can map to the same new key: both lethality minimums go to
     * body_damage_minimum, and both penetration minimums go to defense_damage_minimum. In that
     * case a value from the later row overwrites the earlier one, and both rows count as moved.
     */
    private static final String[][] COMMON = {
            {"stamina.player_base_max_stamina", "general.base_max_stamina"},
            {"stamina.stamina_recovery_per_second", "recovery.recovery_per_second"},
            {"stamina.stamina_recovery_ratio_per_second", "recovery.recovery_ratio_per_second"},
            {"stamina.stamina_recovery_empty_multiplier", "recovery.empty_stamina_multiplier"},
            {"stamina.stamina_recovery_full_multiplier", "recovery.full_stamina_multiplier"},
            {"stamina.enable_stamina_recovery_conditioning", "recovery.conditioning_enabled"},
            {"stamina.stamina_recovery_conditioning_max_bonus", "recovery.conditioning_max_recovery_bonus"},
            {"stamina.stamina_recovery_conditioning_stamina_to_max", "recovery.conditioning_stamina_to_max"},
            {"stamina.stamina_conditioning_max_capacity_bonus", "recovery.conditioning_max_capacity_bonus"},
            {"recovery.stamina_recovery_food_cost_enabled", "recovery.food_cost_enabled"},
            {"recovery.disable_direct_food_exhaustion", "recovery.disable_direct_food_exhaustion"},
            {"recovery.stamina_recovery_food_cost_base_max_stamina", "recovery.food_cost_base_max_stamina"},
            {"recovery.stamina_recovery_food_cost_base_recovered_stamina", "recovery.food_cost_base_recovered_stamina"},
            {"recovery.stamina_recovery_food_cost_high_max_stamina", "recovery.food_cost_high_max_stamina"},
            {"recovery.stamina_recovery_food_cost_high_recovered_stamina", "recovery.food_cost_high_recovered_stamina"},
            {"stamina.broken_recovery_delay_seconds", "posture.broken_recovery_delay_seconds"},
            {"stamina.hit_recovery_delay_seconds", "posture.hit_recovery_delay_seconds"},
            {"stamina.attack_recovery_delay_seconds", "posture.attack_recovery_delay_seconds"},
            {"stamina.active_stamina_recovery_suppression_seconds", "posture.active_recovery_suppression_seconds"},
            {"stamina.broken_recover_threshold", "posture.broken_recover_threshold"},
            {"stamina.stamina_damage_reset_delay_threshold", "posture.damage_delay_reset_threshold"},
            {"stamina.enable_pressure", "posture.pressure_enabled"},
            {"stamina.pressure_window_seconds", "posture.pressure_window_seconds"},
            {"stamina.pressure_stack_stamina_damage_multiplier", "posture.pressure_stack_stamina_damage_multiplier"},
            {"stamina.pressure_max_stacks", "posture.pressure_max_stacks"},
            {"stamina.pressure_min_stamina_damage_ratio", "posture.pressure_min_stamina_damage_ratio"},
            {"stamina.enable_exhausted_damage_floor", "posture.exhausted_damage_floor_enabled"},
            {"stamina.exhausted_damage_floor_base", "posture.exhausted_damage_floor_base"},
            {"stamina.exhausted_damage_floor_stack_increment", "posture.exhausted_damage_floor_stack_increment"},
            {"stamina.exhausted_damage_floor_max_bonus_stacks", "posture.exhausted_damage_floor_max_bonus_stacks"},
            {"stamina.exhausted_damage_floor_stack_window_seconds", "posture.exhausted_damage_floor_stack_window_seconds"},
            {"stamina.exhausted_damage_floor_decay_interval_seconds", "posture.exhausted_damage_floor_decay_interval_seconds"},
            {"stamina.enable_movement_stamina_costs", "costs.movement_costs_enabled"},
            {"stamina.sprint_stamina_cost_per_second", "costs.sprint_per_second"},
            {"stamina.jump_stamina_cost", "costs.jump"},
            {"stamina.bow_draw_stamina_cost_per_second", "costs.bow_draw_per_second"},
            {"stamina.crossbow_reload_stamina_cost", "costs.crossbow_reload"},
            {"stamina.crossbow_fire_stamina_cost", "costs.crossbow_fire"},
            {"stamina.empty_stamina_movement_multiplier", "costs.empty_stamina_movement_multiplier"},
            {"stamina.dodge_stamina_cost", "costs.dodge"},
            {"stamina.dodge_step_stamina_multiplier", "costs.dodge_step_multiplier"},
            {"stamina.dodge_special_dash_stamina_multiplier", "costs.dodge_special_dash_multiplier"},
            {"stamina.dodge_attack_stamina_multiplier", "costs.dodge_attack_multiplier"},
            {"stamina.dodge_charge_stamina_multiplier", "costs.dodge_charge_multiplier"},
            {"stamina.enable_attack_speed_stamina_correction", "costs.attack_speed_stamina_correction"},
            {"stamina.attack_speed_stamina_exponent", "costs.attack_speed_stamina_exponent"},
            {"stamina.attack_speed_stamina_min_multiplier", "costs.attack_speed_stamina_minimum"},
            {"stamina.attack_speed_stamina_max_multiplier", "costs.attack_speed_stamina_maximum"},
            {"movement.enable_one_block_step_up", "movement.enable_one_block_step_up"},
            {"movement.step_up_height_addition", "movement.step_up_height_addition"},
            {"armor_weight.enable_armor_weight", "equipment_weight.enabled"},
            {"armor_weight.baseline_weight", "equipment_weight.armor_baseline_kg"},
            {"armor_weight.load_exponent", "equipment_weight.armor_load_exponent"},
            {"armor_weight.movement_penalty_per_load", "equipment_weight.movement_penalty_per_load"},
            {"armor_weight.min_movement_multiplier", "equipment_weight.minimum_movement_multiplier"},
            {"armor_weight.sprint_jump_dodge_cost_per_load", "equipment_weight.sprint_jump_dodge_cost_per_load"},
            {"armor_weight.attack_cost_per_load", "equipment_weight.attack_cost_per_load"},
            {"armor_weight.block_guard_cost_per_load", "equipment_weight.block_guard_cost_per_load"},
            {"armor_weight.recovery_penalty_per_load", "equipment_weight.recovery_penalty_per_load"},
            {"armor_weight.min_recovery_multiplier", "equipment_weight.minimum_recovery_multiplier"},
            {"armor_weight.fallback_weight_cap", "equipment_weight.unknown_armor_slot_cap_kg"},
            {"stamina.weapon_weight_stamina_exponent", "equipment_weight.weapon_stamina_exponent"},
            {"stamina.enable_stamina_attack_quality", "attack_quality.enabled"},
            {"stamina.stamina_attack_quality_exponent", "attack_quality.stamina_exponent"},
            {"stamina.stamina_lethality_quality_min", "attack_quality.body_damage_minimum"},
            {"stamina.stamina_penetration_quality_min", "attack_quality.defense_damage_minimum"},
            {"attack_quality.lethality_minimum", "attack_quality.body_damage_minimum"},
            {"attack_quality.penetration_minimum", "attack_quality.defense_damage_minimum"},
            {"compat_stamina.enable_external_stamina_compat", "integration.external_stamina.enabled"},
            {"compat_stamina.enable_paraglider_stamina_compat", "integration.external_stamina.paraglider"},
            {"compat_stamina.enable_parcool_stamina_compat", "integration.external_stamina.parcool"},
            {"compat_stamina.enable_epicfight_stamina_compat", "integration.external_stamina.epicfight"},
            {"compat_stamina.hide_external_stamina_huds", "integration.external_stamina.hide_external_stamina_huds"},
            {"compat_stamina.prefer_paraglider_stamina_bus", "integration.external_stamina.prefer_paraglider_stamina_bus"},
            {"compat_stamina.mirror_paraglider_stamina_to_iron_blood", "integration.external_stamina.mirror_paraglider_stamina"},
            {"compat_stamina.mirror_parcool_stamina_to_iron_blood", "integration.external_stamina.mirror_parcool_stamina"},
            {"compat_stamina.mirror_epicfight_stamina_to_iron_blood", "integration.external_stamina.mirror_epicfight_stamina"},
            {"compat_stamina.paraglider_imported_cost_multiplier", "integration.external_stamina.paraglider_imported_cost_multiplier"},
            {"compat_stamina.parcool_action_cost_multiplier", "integration.external_stamina.parcool_action_cost_multiplier"},
            {"compat_stamina.parcool_fast_run_cost_per_second", "integration.external_stamina.parcool_fast_run_cost_per_second"},
            {"compat_stamina.parcool_fast_swim_cost_per_second", "integration.external_stamina.parcool_fast_swim_cost_per_second"},
            {"compat_stamina.parcool_wall_run_cost_per_second", "integration.external_stamina.parcool_wall_run_cost_per_second"},
            {"compat_stamina.parcool_slide_cost_per_second", "integration.external_stamina.parcool_slide_cost_per_second"},
            {"compat_stamina.parcool_low_intensity_cost_per_second", "integration.external_stamina.parcool_low_intensity_cost_per_second"},
            {"compat_stamina.epicfight_imported_cost_multiplier", "integration.external_stamina.epicfight_imported_cost_multiplier"},
            {"compat_stamina.epicfight_basic_attack_cost_multiplier", "integration.external_stamina.epicfight_basic_attack_cost_multiplier"}
    };

    /**
     * Client mappings, also read from the legacy common file. hide_external_stamina_huds appears
     * here and in COMMON, so a legacy value for it is copied into both new files.
     */
    private static final String[][] CLIENT = {
            {"hud.stamina_hud_enabled", "hud.enabled"},
            {"hud.stamina_hud_x_offset", "hud.x_offset"},
            {"hud.stamina_hud_y_offset", "hud.y_offset"},
            {"screen_effects.enable_low_stamina_desaturation", "accessibility.low_stamina_screen_effect"},
            {"compat_stamina.hide_external_stamina_huds", "accessibility.hide_external_stamina_huds"}
    };

    private EnduranceConfigMigration() {
    }

    /**
     * Resolves the Forge config directory; the Path overload does the work for any directory.
     */
    public static void migrate() {
        migrate(FMLPaths.CONFIGDIR.get());
    }

    /**
     * Both copy steps run before the profile steps, because those return early when the common
     * file does not exist yet. A common file freshly created by the copy is therefore rebalanced
     * in the same pass.
     */
    static void migrate(Path directory) {
        migrateFile(directory, "endurance_and_stamina-common.toml", COMMON);
        migrateFile(directory, "endurance_and_stamina-client.toml", CLIENT);
        migrateMovementCostProfile(directory);
        migrateEquipmentWeightProfile(directory);
        migrateMiningCostProfile(directory);
        migrateLightArmorProfile(directory);
    }

    private static void migrateMovementCostProfile(Path directory) {
        Path targetPath = directory.resolve("endurance_and_stamina-common.toml");
        if (!Files.isRegularFile(targetPath)) {
            return;
        }

        // Loads the file into memory. An early return inside this block closes the config without
        // calling save, which leaves the file as it was.
        try (CommentedFileConfig target = CommentedFileConfig.builder(targetPath).sync().build()) {
            target.load();
            Number revision = target.get("migration.movement_cost_profile_version");
            // A missing marker means the profile has never been applied. intValue truncates, so a
            // stored 1.5 counts as version 1.
            if (revision != null && revision.intValue() >= MOVEMENT_COST_PROFILE_VERSION) {
                return;
            }

            Number sprint = target.get("costs.sprint_per_second");
            Number fastRun = target.get("integration.external_stamina.parcool_fast_run_cost_per_second");
            // Only overwrite values that still match earlier shipped defaults
            boolean recognizedDefaults = closeTo(sprint, 8.0)
                    && (closeTo(fastRun, 9.0) || closeTo(fastRun, 10.0));
            // Example: sprint 8.0 with fast run 10.0 become 5.0 and 7.0. Sprint 8.0 with fast run
            // 12.0 fails the check, and both values stay as they are.
            if (recognizedDefaults) {
                target.set("costs.sprint_per_second", CURRENT_SPRINT_COST);
                target.set("integration.external_stamina.parcool_fast_run_cost_per_second",
                        CURRENT_FAST_RUN_TOTAL_COST);
            }
            // The marker is written even when custom values were kept, so a player's edits are not
            // re-examined on later runs.
            target.set("migration.movement_cost_profile_version", MOVEMENT_COST_PROFILE_VERSION);
            target.save();
            if (recognizedDefaults) {
                LOGGER.info("Migrated movement stamina defaults to sprint {}/s and ParCool Fast Run {} total/s",
                        CURRENT_SPRINT_COST, CURRENT_FAST_RUN_TOTAL_COST);
            } else {
                LOGGER.info("Preserved custom movement stamina costs while recording movement profile {}",
                        MOVEMENT_COST_PROFILE_VERSION);
            }
        } catch (RuntimeException exception) {
            LOGGER.warn("Could not migrate movement stamina balance in {}", targetPath, exception);
        }
    }

    private static boolean closeTo(Number value, double expected) {
        // The tolerance lets values read back from the file match despite tiny rounding
        // differences: 8.0000004 matches 8.0 but 8.001 does not. A null value never matches.
        return value != null && Math.abs(value.doubleValue() - expected) <= 1.0e-6;
    }

    private static void migrateEquipmentWeightProfile(Path directory) {
        Path targetPath = directory.resolve("endurance_and_stamina-common.toml");
        if (!Files.isRegularFile(targetPath)) {
            return;
        }

        try (CommentedFileConfig target = CommentedFileConfig.builder(targetPath).sync().build()) {
            target.load();
            Number revision = target.get("migration.equipment_weight_profile_version");
            if (revision != null && revision.intValue() >= EQUIPMENT_WEIGHT_PROFILE_VERSION) {
                return;
            }

            // Unlike the movement step, a missing key is also filled here, because
            // replaceRecognizedDefault treats null as a recognized default.
            replaceRecognizedDefault(target, "equipment_weight.sprint_jump_dodge_cost_per_load", 0.35, 0.68);
            replaceRecognizedDefault(target, "equipment_weight.attack_cost_per_load", 0.08, 0.20);
            replaceRecognizedDefault(target, "equipment_weight.block_guard_cost_per_load", 0.08, 0.25);
            replaceRecognizedDefault(target, "equipment_weight.recovery_penalty_per_load", 0.12, 0.30);
            // Two older defaults lead to the same new value. If the file holds 0.12, the first
            // call writes 0.30 and the second sees 0.30 rather than 0.18 and does nothing. If it
            // holds 0.18, only the second call fires.
            replaceRecognizedDefault(target, "equipment_weight.recovery_penalty_per_load", 0.18, 0.30);
            replaceRecognizedDefault(target, "equipment_weight.minimum_recovery_multiplier", 0.70, 0.80);
            replaceRecognizedDefault(target, "equipment_weight.minimum_recovery_multiplier", 0.55, 0.80);
            // The marker is recorded unconditionally, so values that matched no old default are
            // kept on later runs too.
            target.set("migration.equipment_weight_profile_version", EQUIPMENT_WEIGHT_PROFILE_VERSION);
            target.save();
            LOGGER.info("Installed unified weapon and armour exertion profile {}",
                    EQUIPMENT_WEIGHT_PROFILE_VERSION);
        } catch (RuntimeException exception) {
            LOGGER.warn("Could not migrate equipment-weight balance in {}", targetPath, exception);
        }
    }

    private static void migrateMiningCostProfile(Path directory) {
        Path targetPath = directory.resolve("endurance_and_stamina-common.toml");
        if (!Files.isRegularFile(targetPath)) return;
        try (CommentedFileConfig target = CommentedFileConfig.builder(targetPath).sync().build()) {
            target.load();
            // Without a version marker, the presence of the two keys is the state. If only
            // mining_per_second is present, the step returns at once. If neither is present, it
            // writes 2.0. If only the legacy key is present, it writes 2.0 and removes the legacy
            // key. If both are present, it keeps the existing mining value and removes only the
            // legacy key.
            Object legacy = target.get("costs.block_break_scale");
            Object current = target.get("costs.mining_per_second");
            if (legacy == null && current != null) return;
            if (current == null) target.set("costs.mining_per_second", 2.0);
            if (legacy != null) target.remove("costs.block_break_scale");
            // Every path that reaches this save has set or removed a key, so the file is only
            // rewritten when something changed.
            target.save();
            LOGGER.info("Migrated mining stamina to the continuous 2.0/s profile");
        } catch (RuntimeException exception) {
            LOGGER.warn("Could not migrate mining stamina balance in {}", targetPath, exception);
        }
    }

    private static void migrateLightArmorProfile(Path directory) {
        Path targetPath = directory.resolve("endurance_and_stamina-common.toml");
        if (!Files.isRegularFile(targetPath)) {
            return;
        }

        try (CommentedFileConfig target = CommentedFileConfig.builder(targetPath).sync().build()) {
            target.load();
            Number revision = target.get("migration.light_armor_profile_version");
            if (revision != null && revision.intValue() >= LIGHT_ARMOR_PROFILE_VERSION) {
                return;
            }

            // Existing light-armour values are rewritten only when missing or at the older
            // default. For example, a max_stamina_bonus of 8.0 becomes 12.0, while 10.0 is kept.
            replaceRecognizedDefault(target, "light_armor_mobility.max_stamina_bonus", 8.0, 12.0);
            replaceRecognizedDefault(target, "light_armor_mobility.recovery_bonus", 0.06, 0.08);
            replaceRecognizedDefault(target, "light_armor_mobility.movement_speed_bonus", 0.02, 0.01);
            replaceRecognizedDefault(target, "light_armor_mobility.attack_speed_bonus", 0.03, 0.015);
            // New keys are added only when absent, so any value already in the file survives,
            // including false for the boolean switches.
            setIfMissing(target, "light_armor_mobility.guard_cost_reduction", 0.05);
            setIfMissing(target, "light_armor_mobility.mastery_conversion_enabled", true);
            setIfMissing(target, "light_armor_mobility.retained_movement_speed_cap", 0.10);
            setIfMissing(target, "light_armor_mobility.retained_attack_speed_cap", 0.12);
            setIfMissing(target, "light_armor_mobility.mastery_conversion_range", 0.50);
            setIfMissing(target, "light_armor_mobility.mastery_max_stamina_bonus", 28.0);
            setIfMissing(target, "light_armor_mobility.mastery_recovery_bonus", 0.22);
            setIfMissing(target, "light_armor_mobility.mastery_burst_cost_reduction", 0.22);
            setIfMissing(target, "light_armor_mobility.mastery_attack_cost_reduction", 0.16);
            setIfMissing(target, "light_armor_mobility.mastery_guard_cost_reduction", 0.12);
            setIfMissing(target, "light_armor_mobility.defense_legacy_conversion_enabled", true);
            setIfMissing(target, "light_armor_mobility.defense_legacy_start_signal", 0.35);
            setIfMissing(target, "light_armor_mobility.defense_legacy_full_signal", 0.80);
            setIfMissing(target, "light_armor_mobility.defense_legacy_retained_defense_reference", 10.0);
            // As in the equipment step, the marker is set even if every value was custom, so this
            // profile is applied at most once per file.
            target.set("migration.light_armor_profile_version", LIGHT_ARMOR_PROFILE_VERSION);
            target.save();
            LOGGER.info("Installed light-armour stamina mastery balance profile {}", LIGHT_ARMOR_PROFILE_VERSION);
        } catch (RuntimeException exception) {
            LOGGER.warn("Could not migrate light-armour stamina balance in {}", targetPath, exception);
        }
    }

    // Sets the new default when the value is missing or still equals the old default
    private static void replaceRecognizedDefault(CommentedFileConfig config, String path, double oldDefault,
                                                 double newDefault) {
        Object current = config.get(path);
        // A non-numeric value, such as a hand-typed string, becomes null through the pattern match
        // and is left alone. Only an absent key, or a number within 1e-6 of oldDefault, is
        // replaced.
        if (current == null || closeTo(current instanceof Number number ? number : null, oldDefault)) {
            config.set(path, newDefault);
        }
    }

    private static void setIfMissing(CommentedFileConfig config, String path, Object value) {
        // There is no type check here: a present value of any kind blocks the write.
        if (config.get(path) == null) {
            config.set(path, value);
        }
    }

    private static void migrateFile(Path directory, String targetName, String[][] mappings) {
        // Both the common and the client mappings read from this same legacy common file.
        Path sourcePath = directory.resolve("iron_and_blood-common.toml");
        Path targetPath = directory.resolve(targetName);
        // An existing target file is never overwritten, so a successful copy happens at most once
        // per target. Without the legacy file there is nothing to copy.
        if (!Files.isRegularFile(sourcePath) || Files.exists(targetPath)) {
            return;
        }

        try (CommentedFileConfig source = CommentedFileConfig.builder(sourcePath).sync().build();
             CommentedFileConfig target = CommentedFileConfig.builder(targetPath).sync().build()) {
            source.load();
            int moved = 0;
            for (String[] mapping : mappings) {
                Object value = source.get(mapping[0]);
                // Absent legacy keys are skipped rather than written as null, so those keys stay
                // absent from the target.
                if (value != null) {
                    target.set(mapping[1], value);
                    moved++;
                }
            }
            // When no mapping matched, save is not called and this step writes nothing.
            if (moved > 0) {
                target.save();
                LOGGER.info("Migrated {} legacy Iron and Blood settings into {}", moved, targetName);
            }
        } catch (RuntimeException exception) {
            LOGGER.warn("Could not migrate legacy Iron and Blood settings into {}", targetName, exception);
        }
    }
}

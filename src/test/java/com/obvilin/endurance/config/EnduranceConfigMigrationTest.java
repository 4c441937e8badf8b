/*
 * Checks config migration at startup. A legacy iron_and_blood common file is split into the server
 * and client endurance files, with keys renamed and moved across sections. Profile steps then
 * replace values that match recognised old defaults. When the new common file already exists it is
 * kept as it is, and custom values and steps already recorded under [migration] are left
 * untouched.
 */
package com.obvilin.endurance.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import host.Game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnduranceConfigMigrationTest {
    @TempDir
    Path dir;

    @Test
    void legacyIronAndBloodConfigMovesIntoSplitFilesAndProfilesRun() throws Exception {
        // The legacy keys span several sections, including the HUD offset and hide flag, which
        // belong to the client file afterwards.
        Files.writeString(dir.resolve("iron_and_blood-common.toml"), """
                [stamina]
                player_base_max_stamina = 150.0
                sprint_stamina_cost_per_second = 8.0
                stamina_lethality_quality_min = 0.5
                [attack_quality]
                lethality_minimum = 0.6
                [armor_weight]
                attack_cost_per_load = 0.08
                [compat_stamina]
                parcool_fast_run_cost_per_second = 9.0
                hide_external_stamina_huds = false
                [hud]
                stamina_hud_x_offset = 12
                """);
        Game.start(dir, Dist.CLIENT, Set.of(), List.of());

        // player_base_max_stamina becomes base_max_stamina.
        assertEquals(150.0, EnduranceServerConfig.BASE_MAX_STAMINA.get());
        // The later legacy key of two sharing a target wins.
        assertEquals(0.6, EnduranceServerConfig.BODY_DAMAGE_QUALITY_MIN.get());
        assertFalse(EnduranceServerConfig.HIDE_EXTERNAL_STAMINA_HUDS.get());
        // Profile steps replace recognised old defaults: sprint 8 + fast run 9, attack load 0.08.
        assertEquals(5.0, EnduranceServerConfig.SPRINT_COST_PER_SECOND.get());
        // The migrated 8 and 9 match the old defaults, so they become 5 and 7, and 0.08 becomes
        // 0.20.
        assertEquals(7.0, EnduranceServerConfig.PARCOOL_FAST_RUN_COST_PER_SECOND.get());
        assertEquals(0.20, EnduranceServerConfig.ARMOR_WEIGHT_ATTACK_COST_WEIGHT.get());
        // The HUD offset moves into the client config.
        assertEquals(12, EnduranceClientConfig.HUD_X_OFFSET.get());
        // The hide flag reaches the client config as well as the server one.
        assertFalse(EnduranceClientConfig.HIDE_EXTERNAL_STAMINA_HUDS.get());
    }

    @Test
    void existingFileIsNeverOverwrittenAndProfilesKeepCustomOrRecordedValues() throws Exception {
        // The legacy file is present too, but the existing new file wins: 120, not 150.
        Files.writeString(dir.resolve("iron_and_blood-common.toml"), "[stamina]\nplayer_base_max_stamina = 150.0\n");
        // equipment_weight_profile_version = 2 marks the attack-load step as done, while no
        // version is written for the light-armor step.
        Files.writeString(dir.resolve("endurance_and_stamina-common.toml"), """
                [general]
                base_max_stamina = 120.0
                [costs]
                sprint_per_second = 8.0
                [equipment_weight]
                attack_cost_per_load = 0.08
                [light_armor_mobility]
                movement_speed_bonus = 0.02
                [migration]
                equipment_weight_profile_version = 2
                [integration.external_stamina]
                parcool_fast_run_cost_per_second = 12.0
                """);
        Game.start(dir, Dist.CLIENT, Set.of(), List.of());

        assertEquals(120.0, EnduranceServerConfig.BASE_MAX_STAMINA.get());
        // A custom fast-run cost means the pair is not the old default profile: both are kept.
        assertEquals(8.0, EnduranceServerConfig.SPRINT_COST_PER_SECOND.get());
        assertEquals(12.0, EnduranceServerConfig.PARCOOL_FAST_RUN_COST_PER_SECOND.get());
        // A step already recorded at its version is skipped; one never recorded replaces its old default.
        assertEquals(0.08, EnduranceServerConfig.ARMOR_WEIGHT_ATTACK_COST_WEIGHT.get());
        // 0.02 is the light-armor step's old default and has no recorded version, so it becomes
        // 0.01.
        assertEquals(0.01, EnduranceServerConfig.LIGHT_ARMOR_MOVEMENT_SPEED_BONUS.get());
    }
}

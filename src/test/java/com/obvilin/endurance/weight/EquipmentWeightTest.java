/*
 * Tests equipment weights from data packs, config overrides and the client's synced copy. The
 * first test writes a pack that names items directly and by tag, adds two malformed files, and
 * sets a config override for the chestplate. It then checks each resolved weight, weapon
 * classification by registry name, and the movement speed left by a 9 kg chestplate. The second
 * test checks that a client keeps the server's synced weights over its own changed config until
 * logout, when the local override takes over.
 */
package com.obvilin.endurance.weight;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.endurance.config.EnduranceServerConfig;

import host.Game;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// On the client side, so the join's weight sync replaces whatever snapshot an earlier game left.
class EquipmentWeightTest {
    @Test
    void dataPackWeightsYieldToConfigOverridesAndSlowTheWearer(@TempDir Path dir) throws IOException {
        // createDirectories returns the items folder, and two getParent calls climb back to
        // pack/data/test, the root for both tag and weight files.
        Path data = Files.createDirectories(dir.resolve("pack/data/test/tags/items")).getParent().getParent();
        // The tag test:heavy holds only the leather helmet, so the helmet takes the 15 kg through
        // the tag rather than by name.
        Files.writeString(data.resolve("tags/items/heavy.json"), "{\"values\": [\"minecraft:leather_helmet\"]}");
        Files.createDirectories(data.resolve("equipment_weights"));
        Files.writeString(data.resolve("equipment_weights/heavy.json"),
                "{\"items\": [\"minecraft:leather_chestplate\"], \"tags\": [\"test:heavy\"], \"weight\": 15}");
        // A bad element or weight skips only itself: the reload goes on.
        Files.writeString(data.resolve("equipment_weights/bad_element.json"),
                "{\"items\": [{\"id\": \"minecraft:leather_boots\"}, \"minecraft:leather_boots\"], \"weight\": 4}");
        // This helmet entry has a non-numeric weight and is skipped, so the tag's 15 still
        // applies.
        Files.writeString(data.resolve("equipment_weights/bad_weight.json"),
                "{\"items\": [\"minecraft:leather_helmet\"], \"weight\": \"heavy\"}");
        Path config = Files.createDirectories(dir.resolve("config"));
        Files.writeString(config.resolve("endurance_and_stamina-common.toml"),
                "[equipment_weight]\noverrides = [\"minecraft:leather_chestplate|9\"]\n");
        Game game = Game.start(config, Dist.CLIENT, Set.of(), List.of(dir.resolve("pack")));
        ServerPlayer player = game.join(UUID.randomUUID());
        ItemStack chestplate = new ItemStack(Items.f_42408_);

        assertEquals(15.0, EnduranceApi.armorWeight(new ItemStack(Items.f_42407_), EquipmentSlot.HEAD));
        // The pack gives the chestplate 15, but the config override of 9 wins.
        assertEquals(9.0, EnduranceApi.armorWeight(chestplate, EquipmentSlot.CHEST));
        // Boots get 4 from bad_element.json: the object element is skipped, and the plain id after
        // it still counts.
        assertEquals(4.0, EnduranceApi.armorWeight(new ItemStack(Items.f_42463_), EquipmentSlot.FEET));

        // A modded pickaxe that is no PickaxeItem is told apart by name, though "pickaxe" holds "axe".
        Item pickaxe = new Item();
        ForgeRegistries.ITEMS.register(new ResourceLocation("test", "mithril_pickaxe"), pickaxe);
        assertEquals("pickaxe", EquipmentWeightResolver.classifyWeapon(new ItemStack(pickaxe)));

        player.setItemSlot(EquipmentSlot.CHEST, chestplate);
        game.tick();
        // The penalty scales by (weight / baseline)^exponent: if the baseline were 9 and the
        // exponent 1, the load would be 1 and the full configured penalty would apply.
        double load = Math.pow(9.0 / EnduranceServerConfig.ARMOR_WEIGHT_BASELINE.get(),
                EnduranceServerConfig.ARMOR_WEIGHT_LOAD_EXPONENT.get());
        double expected = player.m_21051_(Attributes.f_22279_).m_22115_()
                * (1.0 - EnduranceServerConfig.ARMOR_WEIGHT_MOVEMENT_PENALTY.get() * load);
        assertEquals(expected, player.m_21133_(Attributes.f_22279_), 1e-9);
        game.logout(player);
    }

    @Test
    void theClientKeepsTheServersWeightsUntilItLogsOut(@TempDir Path dir) throws IOException {
        Path weights = Files.createDirectories(dir.resolve("pack/data/test/equipment_weights"));
        Files.writeString(weights.resolve("helmet.json"), "{\"items\": [\"minecraft:leather_helmet\"], \"weight\": 15}");
        Game game = Game.start(dir.resolve("config"), Dist.CLIENT, Set.of(), List.of(dir.resolve("pack")));
        ServerPlayer player = game.join(UUID.randomUUID());
        ItemStack helmet = new ItemStack(Items.f_42407_);

        // The client's own config changes, as when it reloads; the server's synced 15 kg still stands.
        EnduranceServerConfig.EQUIPMENT_WEIGHT_OVERRIDES.set(List.of("minecraft:leather_helmet|30"));
        // Rebuilds the overrides from the changed config; the assertion shows they do not displace
        // the weights synced from the server.
        EquipmentWeightProfileLoader.reloadConfigOverrides();
        assertEquals(15.0, EnduranceApi.armorWeight(helmet, EquipmentSlot.HEAD));

        game.logout(player);
        // After logout the synced weights are gone, and the local override of 30 applies.
        assertEquals(30.0, EnduranceApi.armorWeight(helmet, EquipmentSlot.HEAD));
    }
}

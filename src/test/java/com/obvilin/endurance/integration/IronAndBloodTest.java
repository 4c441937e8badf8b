/*
 * Tests the Iron and Blood integration: weapon attack cost taken from the shared weapon standards,
 * stamina imported from an old save record on first join, and hits charged through Iron and
 * Blood's damage bridge. Expected costs are rebuilt from ObviLinStandards and
 * EquipmentWeightResolver, so the assertions check how these are combined rather than fixed
 * numbers.
 */
package com.obvilin.endurance.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvilin.api.LegacyObviLinDataApi;
import com.obvilin.api.ObviLinDamageEvent;
import com.obvilin.api.ObviLinStandards;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.data.IEnduranceData;
import com.obvilin.endurance.weight.EquipmentWeightResolver;
import com.obvilin.endurance.weight.WeaponExertionPolicy;

import host.Game;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IronAndBloodTest {
    @Test
    void weaponCostComesFromTheStandards(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of("iron_and_blood"), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        ItemStack axe = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "iron_axe")));
        player.setItemSlot(EquipmentSlot.MAINHAND, axe);

        // ObviLinEquipmentCostResolver: 40% body and 60% defense damage, scaled by the standard's
        // stamina multiplier, floored at the committed-attack share of the scaled category cost.
        ObviLinStandards.WeaponStandard standard =
                ObviLinStandards.weapon(axe, (float) player.m_21133_(Attributes.f_22281_));
        double multiplier = standard.staminaDamageMultiplier();
        // The greater of the two terms is used. The floor uses the multiplier only when it is
        // above 1, so a standard with a multiplier below 1 cannot lower the floor below the
        // unscaled category cost.
        double base = Math.max((standard.bodyDamage() * 0.4 + standard.defenseDamage() * 0.6) * multiplier,
                EquipmentWeightResolver.baseAttackCost("axe") * Math.max(1.0, multiplier)
                        * EnduranceServerConfig.HEAVY_WEAPON_COMMITTED_ATTACK_FLOOR_RATIO.get());
        // The base is then scaled by the weapon's own multiplier and by the multiplier from the
        // armour worn.
        assertEquals(base * EquipmentWeightResolver.weaponAttackMultiplier(axe, "axe")
                * EquipmentWeightResolver.armorAttackCostMultiplier(player),
                EquipmentCostResolvers.active().attackCost(player), 1e-9);
        // A ranged category is exempt from that floor in any case.
        assertEquals(3.0, WeaponExertionPolicy.committedAttackCost("Bow", 3.0, 8.0, 0.5, true));
    }

    @Test
    void legacyStaminaImportsOnJoinAndLandedHitsDrainThroughTheBridge(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.DEDICATED_SERVER, Set.of("iron_and_blood"), List.of());
        // A save from before this mod was installed: a never-joined player with Iron and Blood's old record.
        ServerPlayer old = new ServerPlayer(game.level, UUID.randomUUID());
        CompoundTag legacy = new CompoundTag();
        legacy.m_128347_("BaseMaxStamina", 150.0);
        legacy.m_128347_("Stamina", 60.0);
        old.getPersistentData().m_128365_(LegacyObviLinDataApi.KEY, legacy);
        // The saved tag is placed where the join will load player data from, so the join finds the
        // legacy record as it would in an old save.
        game.playerData.put(old.m_20148_(), old.saveWithoutId(new CompoundTag()));
        ServerPlayer player = game.join(old.m_20148_());
        IEnduranceData data = EnduranceCapabilities.get(player).orElse(null);
        assertEquals(150.0, data.maxStamina(player), 1e-9);
        assertEquals(60.0, data.stamina(), 1e-9);

        Zombie zombie = game.spawn(new Zombie(game.level));
        List<ObviLinDamageEvent> hits = new ArrayList<>();
        // Listening at the lowest priority means the recorded events are seen after every other
        // listener, so the floor read below is the final one.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, ObviLinDamageEvent.class, hits::add);
        // The bridge alone charges the hit: the standalone LivingDamageEvent charge steps aside.
        game.hurt(player, new DamageSource("mob", zombie), 4.0F);
        // Only one charge is taken, of 4 times the multiplier; a second charge from the standalone
        // damage path would lower the pool further.
        assertEquals(60.0 - 4.0 * EquipmentWeightResolver.blockGuardCostMultiplier(player), data.stamina(), 1e-9);

        // Exhausted, an unguarded hit gets an HP floor of its body damage times the first stack's ratio.
        data.consume(player, data.stamina(), 0);
        game.hurt(player, new DamageSource("mob", zombie), 4.0F);
        // Index 1 is the second hit, since the listener was added just before the first hurt and
        // each hurt is expected to post one event.
        assertEquals(4.0 * EnduranceServerConfig.EXHAUSTED_DAMAGE_FLOOR_BASE.get(),
                hits.get(1).getVulnerabilityFloorHp(), 1e-9);
    }
}

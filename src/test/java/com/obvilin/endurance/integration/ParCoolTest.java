/*
 * Tests the ParCool integration: Endurance either pays for stamina that ParCool spends or takes
 * ParCool's action costs itself, refuses actions when empty on both server and client, and governs
 * whether ParCool's HUD is drawn. The two ownership settings are switched partway through so that
 * the same player covers both modes. The HUD check inspects what the test client drew in its
 * latest frame.
 */
package com.obvilin.endurance.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrex.parcool.common.action.Action;
import com.alrex.parcool.common.capability.IStamina;
import com.obvilin.endurance.config.EnduranceClientConfig;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.data.IEnduranceData;

import host.Client;
import host.Game;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParCoolTest {
    @Test
    void vaultIsChargedFastRunRefusedWhenEmptyAndHudHidden(@TempDir Path dir) {
        Game game = Game.start(dir, Dist.CLIENT, Set.of("parcool"), List.of());
        ServerPlayer player = game.join(UUID.randomUUID());
        IEnduranceData data = EnduranceCapabilities.get(player).orElse(null);
        // Neither owning nor mirroring ParCool's pool, Endurance pays the share that ParCool spent.
        EnduranceServerConfig.ENDURANCE_OWNS_EXTERNAL_STAMINA.set(false);
        EnduranceServerConfig.MIRROR_PARCOOL_STAMINA.set(false);
        IStamina parCool = IStamina.get(player);
        game.tick();
        double full = data.stamina();
        // ParCool spends a tenth of its own capacity, so Endurance is expected to lose a tenth of
        // its full pool, which leaves 0.9 of it.
        parCool.set(parCool.get() - parCool.getActualMaxStamina() / 10);
        game.tick();
        assertEquals(0.9 * full, data.stamina(), 1e-9);
        // With Endurance owning the stamina again, the pool is refilled so that the vault cost is
        // measured from a full pool.
        EnduranceServerConfig.ENDURANCE_OWNS_EXTERNAL_STAMINA.set(true);
        data.setStamina(data.maxStamina());

        double before = data.stamina();
        // A vault starts at the price of a jump.
        assertTrue(new Action.Vault().tryStart(player));
        assertEquals(before - EnduranceServerConfig.JUMP_COST.get()
                * EquipmentCostResolvers.active().jumpCostMultiplier(player), data.stamina(), 1e-9);

        data.consume(player, data.stamina(), 100);
        // Five ticks let the empty pool reach the client before the client-side attempt.
        game.tick(5);
        // Refused on the server, and on the client once the empty pool is synced.
        assertFalse(new Action.FastRun().tryStart(player));
        assertFalse(new Action.FastRun().tryStart(Minecraft.m_91087_().f_91074_));
        // ParCool's stamina HUD is drawn only while the setting to hide other mods' HUDs is off.
        assertFalse(parCoolHudDrawn());
        EnduranceClientConfig.HIDE_EXTERNAL_STAMINA_HUDS.set(false);
        assertTrue(parCoolHudDrawn());
    }

    private static boolean parCoolHudDrawn() {
        // Looks for any drawn blit whose texture yields "parcool" from the call on its id.
        return Client.get().frame().drawn.stream().anyMatch(drawn -> drawn instanceof GuiGraphics.Blit blit
                && blit.texture().m_135827_().equals("parcool"));
    }
}

/*
 * Drives the mod's config screen with simulated clicks and key presses. Edits stay on the screen
 * until SAVE writes them to the common config file and returns to the mods list. CANCEL, invalid
 * text and scrolling leave the saved values alone, and a long list value survives being opened and
 * saved. The helpers find widgets by type or by label and click just inside their top-left corner.
 */
package com.obvilin.endurance.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvilin.endurance.config.EnduranceServerConfig;

import host.Client;
import host.Game;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnduranceConfigScreenTest {
    @TempDir
    Path dir;

    @Test
    void savedEditsReachTheFileWhileCancelAndBadTextKeepTheOldValues() throws IOException {
        Game.start(dir, Dist.CLIENT, Set.of(), List.of());
        Client client = Client.get();
        // The first category, General Stamina: base_max_stamina's box (100), then mob_stamina_enabled's toggle.
        Screen screen = client.openConfigScreen();
        type(screen, "120");
        // base_max_stamina's range, 1 ~ 100000, steps by 1.
        click(screen, "+");
        // The mob stamina toggle shows ON, so one click turns it off.
        click(screen, "ON");
        // Before SAVE the config still reads the old 100.
        assertEquals(100.0, EnduranceServerConfig.BASE_MAX_STAMINA.get());
        click(screen, "SAVE");
        // SAVE goes back to the mods list that opened the screen.
        assertSame(client.modsList, client.minecraft.f_91080_);
        String file = Files.readString(dir.resolve("endurance_and_stamina-common.toml"));
        assertTrue(file.contains("base_max_stamina = 121.0") && file.contains("mob_stamina_enabled = false"), file);

        screen = client.openConfigScreen();
        type(screen, "abc");
        // Confirming non-numeric text reverts the box to the last valid value, 121.
        screen.m_7933_(257, 0, 0);
        assertEquals("121", box(screen).m_94155_());
        type(screen, "0");
        screen.m_7933_(257, 0, 0);
        // 0 is below the minimum of 1, so the box is clamped to 1.
        assertEquals("1", box(screen).m_94155_());
        type(screen, "90");
        // Scrolling the sidebar rebuilds the boxes; the typed text is kept.
        screen.m_6050_(20, 60, -1);
        assertEquals("90", box(screen).m_94155_());
        click(screen, "CANCEL");
        assertSame(client.modsList, client.minecraft.f_91080_);
        // CANCEL drops the unsaved 90, leaving what the first SAVE wrote: 121 and mob stamina off.
        assertEquals(121.0, EnduranceServerConfig.BASE_MAX_STAMINA.get());
        assertFalse(EnduranceServerConfig.MOB_STAMINA_ENABLED.get());

        // A list longer than a box's default 32 characters survives the screen.
        List<String> overrides = List.of("minecraft:iron_chestplate|7.5", "minecraft:iron_helmet|3.5");
        // Set on the config before the screen opens, so the screen takes it as the starting value.
        EnduranceServerConfig.EQUIPMENT_WEIGHT_OVERRIDES.set(overrides);
        screen = client.openConfigScreen();
        // One notch down the sidebar shows Equipment Weight; its entries scrolled to the end show overrides' box.
        screen.m_6050_(20, 60, -1);
        click(screen, "Equipment Weight");
        for (int notch = 0; notch < 10; notch++) {
            screen.m_6050_(300, 100, -1);
        }
        click(screen, "SAVE");
        // An equal list after SAVE shows the box did not shorten the joined text.
        assertEquals(overrides, EnduranceServerConfig.EQUIPMENT_WEIGHT_OVERRIDES.get());
    }

    /**
     * Only the first EditBox on the screen is ever used; orElseThrow fails the test when none is
     * shown.
     */
    private static EditBox box(Screen screen) {
        return (EditBox) screen.m_6702_().stream().filter(EditBox.class::isInstance).findFirst().orElseThrow();
    }

    // Clicks the box, goes to the end, clears it with backspace and types the text.
    private static void type(Screen screen, String text) {
        EditBox box = box(screen);
        // Clicks one pixel inside the box's corner to focus it.
        screen.m_6375_(box.m_252754_() + 1, box.m_252907_() + 1, 0);
        screen.m_7933_(269, 0, 0);
        // The length is read before deleting, so exactly that many backspaces empty the box.
        for (int i = box.m_94155_().length(); i > 0; i--) {
            screen.m_7933_(259, 0, 0);
        }
        // Each character is sent as its own typed-character event.
        text.chars().forEach(c -> screen.m_5534_((char) c, 0));
    }

    private static void click(Screen screen, String label) {
        // Takes the first widget whose message text equals the label exactly; a missing label
        // throws and fails the test.
        AbstractWidget button = screen.m_6702_().stream()
                .filter(widget -> widget.m_6035_().getString().equals(label)).findFirst().orElseThrow();
        // Clicks one pixel inside the button's top-left corner.
        screen.m_6375_(button.m_252754_() + 1, button.m_252907_() + 1, 0);
    }
}

// Stand-in for Forge's ConfigScreenHandler: only what this mod calls; not Forge's code.
package net.minecraftforge.client;

import java.util.function.BiFunction;
import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ConfigScreenHandler {
    private ConfigScreenHandler() {
    }

    // A mod's config screen, built from the client and the screen to return to (the mods list).
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {
        public ConfigScreenFactory(Function<Screen, Screen> screenFunction) {
            this((minecraft, parent) -> screenFunction.apply(parent));
        }
    }
}

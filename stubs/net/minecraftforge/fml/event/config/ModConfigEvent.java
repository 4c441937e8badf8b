// Stand-in for Forge's mod loader (FML)'s ModConfigEvent: only what this mod calls; not Forge's code.
package net.minecraftforge.fml.event.config;

import net.minecraftforge.fml.config.ModConfig;

public abstract class ModConfigEvent extends net.minecraftforge.eventbus.api.Event {
    private final ModConfig config;

    protected ModConfigEvent(ModConfig config) {
        this.config = config;
    }

    public ModConfig getConfig() {
        return config;
    }

    /** Posted on the mod bus once a config's file is read. */
    public static class Loading extends ModConfigEvent {
        public Loading(ModConfig config) {
            super(config);
        }
    }
}

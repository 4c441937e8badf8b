// Stand-in for Forge's mod loader (FML)'s ModList: only what this mod calls; not Forge's code.
package net.minecraftforge.fml;

import java.util.Set;

public final class ModList {
    private static ModList current = new ModList(Set.of());

    private final Set<String> modIds;

    private ModList(Set<String> modIds) {
        this.modIds = Set.copyOf(modIds);
    }

    public static ModList get() {
        return current;
    }

    /** The mod loader names the loaded mods: the mod itself and the optional ones the host plays with. */
    public static void set(Set<String> modIds) {
        current = new ModList(modIds);
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}

// Stand-in for Forge's mod loader (FML)'s FMLPaths: only what this mod calls; not Forge's code.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path = Path.of("run", "config");

    public Path get() {
        return path;
    }

    /** The mod loader points this at the folder it is given. */
    public void set(Path folder) {
        path = folder;
    }
}

// Stand-in for Forge's Capability: only what this mod calls; not Forge's code.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

/** One object per capability type name, handed out by CapabilityManager. */
public final class Capability<T> {
    private final String name;

    Capability(String name) {
        this.name = name;
    }

    /** The given instance when asked for this very capability, otherwise empty. */
    public <R> LazyOptional<R> orEmpty(Capability<R> asked, LazyOptional<T> instance) {
        return asked == this ? instance.cast() : LazyOptional.empty();
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}

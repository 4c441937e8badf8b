// Stand-in for Minecraft's MemoryStatus: only what this mod calls; not Mojang's code.
package net.minecraft.world.entity.ai.memory;

public enum MemoryStatus {
    VALUE_PRESENT, VALUE_ABSENT, REGISTERED
}

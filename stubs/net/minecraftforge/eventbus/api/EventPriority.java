// Stand-in for Forge's event bus's EventPriority: only what this mod calls; not Forge's code.
package net.minecraftforge.eventbus.api;

// Declared in the order listeners run.
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}

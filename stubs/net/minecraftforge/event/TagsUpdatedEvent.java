// Stand-in for Forge's TagsUpdatedEvent: only what this mod calls; not Forge's code.
package net.minecraftforge.event;

public class TagsUpdatedEvent extends net.minecraftforge.eventbus.api.Event {
}

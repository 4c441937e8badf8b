// Stand-in for Forge's RenderGuiEvent: only what this mod calls; not Forge's code.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;

public abstract class RenderGuiEvent extends net.minecraftforge.eventbus.api.Event {
    // Posted before the HUD is drawn; cancelling it skips the whole HUD.
    @Cancelable
    public static class Pre extends RenderGuiEvent {
    }
}

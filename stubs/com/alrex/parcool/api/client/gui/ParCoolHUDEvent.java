// Stand-in for ParCool's ParCoolHUDEvent: only what this mod calls; not that mod's code.
package com.alrex.parcool.api.client.gui;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ParCoolHUDEvent extends Event {
    /** Posted before ParCool draws its stamina HUD; cancelling hides it for that frame. */
    @Cancelable
    public static class RenderEvent extends ParCoolHUDEvent {
    }
}

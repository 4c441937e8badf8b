// Stand-in for Forge's RegisterClientReloadListenersEvent: only what this mod calls; not Forge's code.
package net.minecraftforge.client.event;

import java.util.List;
import net.minecraft.server.packs.resources.PreparableReloadListener;

// Adds to the listeners the client runs, in order, on every resource reload.
public class RegisterClientReloadListenersEvent extends net.minecraftforge.eventbus.api.Event {
    private final List<PreparableReloadListener> listeners;

    public RegisterClientReloadListenersEvent(List<PreparableReloadListener> listeners) {
        this.listeners = listeners;
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }
}

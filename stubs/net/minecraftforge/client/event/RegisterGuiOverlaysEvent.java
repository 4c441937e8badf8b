// Stand-in for Forge's RegisterGuiOverlaysEvent: only what this mod calls; not Forge's code.
package net.minecraftforge.client.event;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;

// Registers into the HUD's ordered overlay list (drawn first to last), which may already hold
// the vanilla and other mods' overlays. Ids take the registering mod's namespace.
public class RegisterGuiOverlaysEvent extends net.minecraftforge.eventbus.api.Event {
    private final String namespace;
    private final List<NamedGuiOverlay> overlays;

    public RegisterGuiOverlaysEvent(String namespace, List<NamedGuiOverlay> overlays) {
        this.namespace = namespace;
        this.overlays = overlays;
    }

    // Each call goes beneath everything registered so far.
    public void registerBelowAll(String id, IGuiOverlay overlay) {
        overlays.add(0, named(id, overlay));
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        overlays.add(named(id, overlay));
    }

    // Right after another overlay, by its id (a vanilla one, say).
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        int index = overlays.stream().map(NamedGuiOverlay::id).toList().indexOf(other);
        if (index < 0) throw new IllegalArgumentException("No overlay " + other);
        overlays.add(index + 1, named(id, overlay));
    }

    private NamedGuiOverlay named(String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(namespace, id);
        if (overlays.stream().anyMatch(existing -> existing.id().equals(key))) {
            throw new IllegalArgumentException("Overlay already registered: " + key);
        }
        return new NamedGuiOverlay(key, overlay);
    }
}

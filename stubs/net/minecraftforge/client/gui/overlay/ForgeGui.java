// Stand-in for Forge's ForgeGui: only what this mod calls; not Forge's code.
package net.minecraftforge.client.gui.overlay;

import com.mojang.blaze3d.platform.Window;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

// The in-game HUD: draws the registered overlays in order. leftHeight and rightHeight are how
// far up from the bottom the left and right HUD columns have grown this frame.
public class ForgeGui {
    private final Minecraft minecraft;
    private final List<NamedGuiOverlay> overlays;
    public int leftHeight = 39;
    public int rightHeight = 39;
    // The overlays drawn in the last frame, in order.
    public final List<ResourceLocation> rendered = new ArrayList<>();

    public ForgeGui(Minecraft minecraft, List<NamedGuiOverlay> overlays) {
        this.minecraft = minecraft;
        this.overlays = overlays;
    }

    // A cancelled RenderGuiOverlayEvent.Pre skips just that overlay.
    public void render(GuiGraphics graphics, float partialTick) {
        leftHeight = 39;
        rightHeight = 39;
        rendered.clear();
        if (MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre())) return;
        Window window = minecraft.m_91268_();
        for (NamedGuiOverlay overlay : overlays) {
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(overlay))) continue;
            rendered.add(overlay.id());
            overlay.overlay().render(this, graphics, partialTick, window.m_85445_(), window.m_85446_());
        }
    }
}

// Stand-in for Forge's RenderTooltipEvent: only what this mod calls; not Forge's code.
package net.minecraftforge.client.event;

import com.mojang.datafixers.util.Either;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public abstract class RenderTooltipEvent extends net.minecraftforge.eventbus.api.Event {
    // Posted with a tooltip's lines before it is laid out; listeners may edit the list in place.
    public static class GatherComponents extends RenderTooltipEvent {
        private final List<Either<FormattedText, TooltipComponent>> tooltipElements;

        public GatherComponents(List<Either<FormattedText, TooltipComponent>> tooltipElements) {
            this.tooltipElements = tooltipElements;
        }

        public List<Either<FormattedText, TooltipComponent>> getTooltipElements() {
            return tooltipElements;
        }
    }
}

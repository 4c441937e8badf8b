// Stand-in for Forge's RenderLevelStageEvent: only what this mod calls; not Forge's code.
package net.minecraftforge.client.event;

// Posted once for each stage of drawing the level in a frame.
public class RenderLevelStageEvent extends net.minecraftforge.eventbus.api.Event {
    private final Stage stage;
    private final float partialTick;

    public RenderLevelStageEvent(Stage stage, float partialTick) {
        this.stage = stage;
        this.partialTick = partialTick;
    }

    public Stage getStage() {
        return stage;
    }

    public float getPartialTick() {
        return partialTick;
    }

    // In drawing order.
    public enum Stage {
        AFTER_SKY, AFTER_LEVEL
    }
}

// Stand-in for Epic Fight's ClientAnimator: only what this mod calls; not that mod's code.
package yesman.epicfight.api.client.animation;

import java.util.List;

import yesman.epicfight.api.asset.AssetAccessor;

/** What the client shows of an entity: one base layer. */
public class ClientAnimator {
    private final Layer baseLayer = new Layer();

    public List<Layer> getAllLayers() {
        return List.of(baseLayer);
    }

    public void playAnimation(AssetAccessor<?> animation) {
        baseLayer.animationPlayer.play(animation);
    }

    public void stopPlaying(AssetAccessor<?> animation) {
        for (Layer layer : getAllLayers()) {
            if (animation != null && layer.animationPlayer.getRealAnimation() == animation) {
                layer.animationPlayer.stop();
            }
        }
    }

    public void tick() {
        baseLayer.animationPlayer.tick();
    }
}

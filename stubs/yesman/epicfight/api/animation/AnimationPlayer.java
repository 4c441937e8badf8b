// Stand-in for Epic Fight's AnimationPlayer: only what this mod calls; not that mod's code.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/** Plays one animation at a time; nothing plays when the animation is null. */
public class AnimationPlayer {
    private AssetAccessor<?> animation;
    private float elapsedTime;

    public void play(AssetAccessor<?> next) {
        animation = next;
        elapsedTime = 0.0F;
    }

    public void stop() {
        play(null);
    }

    /** One game tick (1/20 s); an attack stops once its total time has passed. */
    public void tick() {
        if (animation == null) {
            return;
        }
        elapsedTime += 0.05F;
        if (animation.get() instanceof AttackAnimation attack && elapsedTime >= attack.totalTime) {
            stop();
        }
    }

    public float getElapsedTime() {
        return elapsedTime;
    }

    // No blending between animations here, so the shown animation is the real one.
    public AssetAccessor<?> getAnimation() {
        return animation;
    }

    public AssetAccessor<?> getRealAnimation() {
        return animation;
    }
}

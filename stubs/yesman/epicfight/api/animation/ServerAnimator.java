// Stand-in for Epic Fight's ServerAnimator: only what this mod calls; not that mod's code.
package yesman.epicfight.api.animation;

import com.mojang.datafixers.util.Pair;

import yesman.epicfight.api.asset.AssetAccessor;

public class ServerAnimator {
    public final AnimationPlayer animationPlayer = new AnimationPlayer();

    public void playAnimation(AssetAccessor<?> animation) {
        animationPlayer.play(animation);
    }

    /** The player and what it plays, when that is a T; otherwise null. */
    public <T> Pair<AnimationPlayer, T> findFor(Class<T> type) {
        Object playing = animationPlayer.getRealAnimation();
        return type.isInstance(playing) ? new Pair<>(animationPlayer, type.cast(playing)) : null;
    }

    public void stopPlaying(AssetAccessor<?> animation) {
        if (animation != null && animationPlayer.getRealAnimation() == animation) {
            animationPlayer.stop();
        }
    }
}

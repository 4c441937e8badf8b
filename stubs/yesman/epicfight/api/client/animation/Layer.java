// Stand-in for Epic Fight's Layer: only what this mod calls; not that mod's code.
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.AnimationPlayer;

public class Layer {
    public final AnimationPlayer animationPlayer = new AnimationPlayer();
}

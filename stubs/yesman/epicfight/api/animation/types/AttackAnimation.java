// Stand-in for Epic Fight's AttackAnimation: only what this mod calls; not that mod's code.
package yesman.epicfight.api.animation.types;

/** A swing, over after totalTime seconds. */
public class AttackAnimation {
    public final float totalTime;

    public AttackAnimation(float totalTime) {
        this.totalTime = totalTime;
    }
}

// Stand-in for Epic Fight's AnimatedAttackGoal: only what this mod calls; not that mod's code.
package yesman.epicfight.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** While its mob has a living target, swings the attack animation again each time one ends. */
public class AnimatedAttackGoal extends Goal {
    protected final LivingEntityPatch<? extends Mob> mobpatch;
    private final AssetAccessor<?> attack;

    public AnimatedAttackGoal(LivingEntityPatch<? extends Mob> mobpatch, AssetAccessor<?> attack) {
        this.mobpatch = mobpatch;
        this.attack = attack;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mobpatch.getOriginal().m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public void m_8037_() {
        if (mobpatch.getAnimator().animationPlayer.getRealAnimation() == null) {
            mobpatch.getAnimator().playAnimation(attack);
        }
    }
}

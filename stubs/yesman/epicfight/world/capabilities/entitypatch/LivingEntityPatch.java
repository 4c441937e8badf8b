// Stand-in for Epic Fight's LivingEntityPatch: only what this mod calls; not that mod's code.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.client.animation.ClientAnimator;

/** The entity's animations as the server plays them and as its client shows them. */
public class LivingEntityPatch<T extends LivingEntity> extends EntityPatch<T> {
    protected final ServerAnimator animator = new ServerAnimator();
    private final ClientAnimator clientAnimator = new ClientAnimator();

    public LivingEntityPatch(T original) {
        super(original);
    }

    public ServerAnimator getAnimator() {
        return animator;
    }

    public ClientAnimator getClientAnimator() {
        return clientAnimator;
    }

    public void tick() {
        animator.animationPlayer.tick();
        clientAnimator.tick();
    }
}

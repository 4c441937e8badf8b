// Stand-in for Epic Fight's EntityPatch: only what this mod calls; not that mod's code.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.Entity;

public class EntityPatch<T extends Entity> {
    protected final T original;

    public EntityPatch(T original) {
        this.original = original;
    }

    public T getOriginal() {
        return original;
    }
}

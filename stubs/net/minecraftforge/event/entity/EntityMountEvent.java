// Stand-in for Forge's EntityMountEvent: only what this mod calls; not Forge's code.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Cancelable;

/** Posted both when an entity mounts and when it dismounts. */
@Cancelable
public class EntityMountEvent extends net.minecraftforge.eventbus.api.Event {
    private final Entity entityMounting;

    public EntityMountEvent(Entity entityMounting) {
        this.entityMounting = entityMounting;
    }

    public Entity getEntityMounting() {
        return entityMounting;
    }
}

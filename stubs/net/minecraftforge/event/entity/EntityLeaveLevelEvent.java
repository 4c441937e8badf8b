// Stand-in for Forge's EntityLeaveLevelEvent: only what this mod calls; not Forge's code.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

/** Posted when an entity is taken out of its level: removed after death, unloaded or logged out. */
public class EntityLeaveLevelEvent extends net.minecraftforge.eventbus.api.Event {
    private final Entity entity;

    public EntityLeaveLevelEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}

// Stand-in for Forge's EntityAttributeModificationEvent: only what this mod calls; not Forge's code.
package net.minecraftforge.event.entity;

import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

/** Posted on the mod bus so mods can give every living entity type further attributes. */
public class EntityAttributeModificationEvent extends net.minecraftforge.eventbus.api.Event {
    private final Map<EntityType<? extends LivingEntity>, Map<Attribute, Double>> attributes;

    /** Each living type with its attributes and their base values; additions land in these maps. */
    public EntityAttributeModificationEvent(Map<EntityType<? extends LivingEntity>, Map<Attribute, Double>> attributes) {
        this.attributes = attributes;
    }

    public List<EntityType<? extends LivingEntity>> getTypes() {
        return List.copyOf(attributes.keySet());
    }

    public boolean has(EntityType<? extends LivingEntity> type, Attribute attribute) {
        return attributes.get(type).containsKey(attribute);
    }

    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        attributes.get(type).put(attribute, attribute.getDefaultValue());
    }
}

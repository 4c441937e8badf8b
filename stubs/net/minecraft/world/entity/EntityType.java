// Stand-in for Minecraft's EntityType: only what this mod calls; not Mojang's code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;

public class EntityType<T extends Entity> {
    private static final List<EntityType<? extends LivingEntity>> LIVING_TYPES = new ArrayList<>();

    // The game's default attribute bases for each living type.
    public static final EntityType<Player> PLAYER = EntityType.<Player>living("player")
            .with(Attributes.MAX_HEALTH, 20.0D)
            .with(Attributes.f_22279_, 0.1D)
            .with(Attributes.f_22281_, 1.0D)
            .with(Attributes.f_22283_, 4.0D)
            .with(Attributes.f_22284_, 0.0D)
            .with(Attributes.f_22285_, 0.0D);
    public static final EntityType<Zombie> ZOMBIE = EntityType.<Zombie>living("zombie")
            .with(Attributes.MAX_HEALTH, 20.0D)
            .with(Attributes.f_22279_, 0.23D)
            .with(Attributes.f_22281_, 3.0D)
            .with(Attributes.f_22284_, 2.0D)
            .with(Attributes.f_22285_, 0.0D);
    public static final EntityType<IronGolem> IRON_GOLEM = EntityType.<IronGolem>living("iron_golem")
            .with(Attributes.MAX_HEALTH, 100.0D)
            .with(Attributes.f_22279_, 0.25D)
            .with(Attributes.f_22281_, 15.0D)
            .with(Attributes.f_22284_, 0.0D)
            .with(Attributes.f_22285_, 0.0D);
    public static final EntityType<Boat> BOAT = new EntityType<>("boat");

    private final String id;
    /**
     * Defaults live on the type and stay open to change here; the game keeps each living type's
     * default attributes in a separate built supplier, and Forge changes them only through its
     * attribute events.
     */
    private final Map<Attribute, Double> defaultAttributes = new LinkedHashMap<>();

    private EntityType(String id) {
        this.id = id;
    }

    private static <T extends LivingEntity> EntityType<T> living(String id) {
        EntityType<T> type = new EntityType<>(id);
        LIVING_TYPES.add(type);
        return type;
    }

    private EntityType<T> with(Attribute attribute, double base) {
        defaultAttributes.put(attribute, base);
        return this;
    }

    // Every living type; the host offers these to EntityAttributeModificationEvent.
    public static List<EntityType<? extends LivingEntity>> livingTypes() {
        return Collections.unmodifiableList(LIVING_TYPES);
    }

    // Attribute bases each new entity of this type starts with; mutable so attribute events can add.
    public Map<Attribute, Double> defaultAttributes() {
        return defaultAttributes;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}

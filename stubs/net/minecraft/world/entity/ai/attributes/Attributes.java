// Stand-in for Minecraft's Attributes: only what this mod calls; not Mojang's code.
package net.minecraft.world.entity.ai.attributes;

// The vanilla attributes with the game's defaults and ranges.
public final class Attributes {
    /**
     * Unlike vanilla Minecraft, these attributes are plain constants that are never registered in
     * the attribute registry.
     */
    public static final Attribute MAX_HEALTH =
            new RangedAttribute("attribute.name.generic.max_health", 20.0D, 1.0D, 1024.0D).m_22084_(true);
    public static final Attribute f_22279_ =
            new RangedAttribute("attribute.name.generic.movement_speed", 0.7D, 0.0D, 1024.0D).m_22084_(true);
    public static final Attribute f_22281_ =
            new RangedAttribute("attribute.name.generic.attack_damage", 2.0D, 0.0D, 2048.0D);
    public static final Attribute f_22283_ =
            new RangedAttribute("attribute.name.generic.attack_speed", 4.0D, 0.0D, 1024.0D).m_22084_(true);
    public static final Attribute f_22284_ =
            new RangedAttribute("attribute.name.generic.armor", 0.0D, 0.0D, 30.0D).m_22084_(true);
    public static final Attribute f_22285_ =
            new RangedAttribute("attribute.name.generic.armor_toughness", 0.0D, 0.0D, 20.0D).m_22084_(true);
    public static final Attribute f_22278_ =
            new RangedAttribute("attribute.name.generic.knockback_resistance", 0.0D, 0.0D, 1.0D);

    private Attributes() {
    }
}

// Stand-in for Minecraft's EquipmentSlot: only what this mod calls; not Mojang's code.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(false, "mainhand"),
    OFFHAND(false, "offhand"),
    FEET(true, "feet"),
    LEGS(true, "legs"),
    CHEST(true, "chest"),
    HEAD(true, "head");

    private final boolean armor;
    private final String name;

    EquipmentSlot(boolean armor, String name) {
        this.armor = armor;
        this.name = name;
    }

    public boolean m_254934_() {
        return armor;
    }

    public String m_20751_() {
        return name;
    }
}

// Stand-in for Epic Knights' JoustingItem: only what this mod calls; not that mod's code.
package com.magistuarmory.item;

import net.minecraft.world.item.ArmorItem;

/** Jousting armor; its slowness while worn is what this mod lifts. */
public class JoustingItem extends ArmorItem {
    public JoustingItem(Type type, int defense, float toughness) {
        super(type, defense, toughness, 0.0F);
    }
}

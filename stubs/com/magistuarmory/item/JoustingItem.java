// Stand-in for Epic Knights' JoustingItem: only what this mod calls; not that mod's code.
package com.magistuarmory.item;

/** Jousting armour; besides its weight it puts slowness on its wearer, which this mod lifts. */
public class JoustingItem extends MedievalArmorItem {
    public JoustingItem(Type type, int defense, double slowness) {
        super(type, defense, slowness);
    }
}

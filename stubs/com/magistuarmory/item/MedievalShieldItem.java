// Stand-in for Epic Knights' MedievalShieldItem: only what this mod calls; not that mod's code.
package com.magistuarmory.item;

import net.minecraft.world.item.Item;

/** A heavy shield; its slowness while held is what this mod lifts. */
public class MedievalShieldItem extends Item {
}

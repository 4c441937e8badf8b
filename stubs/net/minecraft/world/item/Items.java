// Stand-in for Minecraft's Items: only what this mod calls; not Mojang's code.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem.Type;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items the mod names, weighs or classifies, with Minecraft 1.20.1's combat values. */
public final class Items {
    public static final Item f_41852_ = register("air", new Item());

    public static final Item f_42354_ = armor("turtle_helmet", Type.HELMET, 2, 0, 0);

    public static final Item f_42407_ = armor("leather_helmet", Type.HELMET, 1, 0, 0);
    public static final Item f_42408_ = armor("leather_chestplate", Type.CHESTPLATE, 3, 0, 0);
    public static final Item f_42462_ = armor("leather_leggings", Type.LEGGINGS, 2, 0, 0);
    public static final Item f_42463_ = armor("leather_boots", Type.BOOTS, 1, 0, 0);

    public static final Item f_42464_ = armor("chainmail_helmet", Type.HELMET, 2, 0, 0);
    public static final Item f_42465_ = armor("chainmail_chestplate", Type.CHESTPLATE, 5, 0, 0);
    public static final Item f_42466_ = armor("chainmail_leggings", Type.LEGGINGS, 4, 0, 0);
    public static final Item f_42467_ = armor("chainmail_boots", Type.BOOTS, 1, 0, 0);

    public static final Item f_42468_ = armor("iron_helmet", Type.HELMET, 2, 0, 0);
    public static final Item f_42469_ = armor("iron_chestplate", Type.CHESTPLATE, 6, 0, 0);
    public static final Item f_42470_ = armor("iron_leggings", Type.LEGGINGS, 5, 0, 0);
    public static final Item f_42471_ = armor("iron_boots", Type.BOOTS, 2, 0, 0);

    public static final Item f_42472_ = armor("diamond_helmet", Type.HELMET, 3, 2, 0);
    public static final Item f_42473_ = armor("diamond_chestplate", Type.CHESTPLATE, 8, 2, 0);
    public static final Item f_42474_ = armor("diamond_leggings", Type.LEGGINGS, 6, 2, 0);
    public static final Item f_42475_ = armor("diamond_boots", Type.BOOTS, 3, 2, 0);

    public static final Item f_42476_ = armor("golden_helmet", Type.HELMET, 2, 0, 0);
    public static final Item f_42477_ = armor("golden_chestplate", Type.CHESTPLATE, 5, 0, 0);
    public static final Item f_42478_ = armor("golden_leggings", Type.LEGGINGS, 3, 0, 0);
    public static final Item f_42479_ = armor("golden_boots", Type.BOOTS, 1, 0, 0);

    public static final Item f_42480_ = armor("netherite_helmet", Type.HELMET, 3, 3, 0.1F);
    public static final Item f_42481_ = armor("netherite_chestplate", Type.CHESTPLATE, 8, 3, 0.1F);
    public static final Item f_42482_ = armor("netherite_leggings", Type.LEGGINGS, 6, 3, 0.1F);
    public static final Item f_42483_ = armor("netherite_boots", Type.BOOTS, 3, 3, 0.1F);

    static {
        // Tier attack bonus, then the axe's own damage and speed, which vary by tier.
        tools("wooden", 0, 6.0, -3.2);
        tools("stone", 1, 7.0, -3.2);
        tools("iron", 2, 6.0, -3.1);
        tools("golden", 0, 6.0, -3.0);
        tools("diamond", 3, 5.0, -3.0);
        tools("netherite", 4, 5.0, -3.0);
        // These get no public field either, unlike Minecraft's Items, which declares one for every
        // item.
        register("trident", new TridentItem());
        register("bow", new BowItem());
        register("crossbow", new CrossbowItem());
        register("shield", new ShieldItem());
        register("elytra", new ElytraItem());
    }

    private Items() {
    }

    /**
     * The five tools of each tier are registered without public fields, unlike Minecraft's Items,
     * where each has its own constant.
     */
    private static void tools(String tier, double bonus, double axeDamage, double axeSpeed) {
        register(tier + "_sword", new SwordItem(3.0 + bonus, -2.4));
        register(tier + "_shovel", new ShovelItem(1.5 + bonus, -3.0));
        register(tier + "_pickaxe", new PickaxeItem(1.0 + bonus, -2.8));
        register(tier + "_axe", new AxeItem(axeDamage + bonus, axeSpeed));
        // Every hoe deals the base 1 damage; better tiers only swing faster (wood 1 up to 4).
        register(tier + "_hoe", new HoeItem(0.0, -3.0 + Math.min(bonus, 3.0)));
    }

    private static Item armor(String name, Type type, int defense, float toughness, float knockbackResistance) {
        return register(name, new ArmorItem(type, defense, toughness, knockbackResistance));
    }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}

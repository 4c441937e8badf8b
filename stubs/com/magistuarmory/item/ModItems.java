// Stand-in for Epic Knights' item registration: a few pieces of each kind this mod tells apart; not that mod's code.
package com.magistuarmory.item;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegisterEvent;

/** Registers Epic Knights' items under magistuarmory: ids when that mod is loaded. */
@Mod.EventBusSubscriber(modid = "magistuarmory", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModItems {
    private ModItems() {
    }

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        // The shirt and the hauberk are equally armoured; only the hauberk slows its wearer.
        item(event, "chainmail_shirt", () -> new MedievalArmorItem(ArmorItem.Type.CHESTPLATE, 5, 0.0));
        item(event, "chainmail_hauberk", () -> new MedievalArmorItem(ArmorItem.Type.CHESTPLATE, 5, 0.1));
        item(event, "jousting_helmet", () -> new JoustingItem(ArmorItem.Type.HELMET, 3, 0.05));
        item(event, "heater_shield", MedievalShieldItem::new);
    }

    private static void item(RegisterEvent event, String name, Supplier<Item> item) {
        event.register(Registries.f_256913_, new ResourceLocation("magistuarmory", name), item);
    }
}

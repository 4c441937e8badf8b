// Stand-in for Forge's ForgeRegistries: only what this mod calls; not Forge's code.
package net.minecraftforge.registries;

import java.lang.invoke.MethodHandles;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ForgeRegistries {
    public static final ForgeRegistry<Item> ITEMS =
            new ForgeRegistry<>(Registries.f_256913_, new ResourceLocation("minecraft", "air"));
    public static final ForgeRegistry<Attribute> ATTRIBUTES =
            new ForgeRegistry<>(ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "attribute")), null);

    static {
        // Vanilla items register themselves when Items initialises, as the game's bootstrap does.
        try {
            MethodHandles.lookup().ensureInitialized(Items.class);
        } catch (IllegalAccessException impossible) {
            throw new IllegalStateException(impossible);
        }
    }

    private ForgeRegistries() {
    }
}

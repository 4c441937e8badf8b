// Stand-in for Forge's ForgeMod: only what this mod calls; not Forge's code.
package net.minecraftforge.common;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Forge's own registry entries, filled when the loader posts the registry events on Forge's bus. */
public final class ForgeMod {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "forge");

    /** Added to the vanilla step height of every living entity. */
    public static final RegistryObject<Attribute> STEP_HEIGHT_ADDITION = ATTRIBUTES.register("step_height_addition",
            () -> new RangedAttribute("forge.stepHeight", 0.0D, -512.0D, 512.0D).m_22084_(true));

    private ForgeMod() {
    }

    public static void register(IEventBus forgeModBus) {
        ATTRIBUTES.register(forgeModBus);
    }
}

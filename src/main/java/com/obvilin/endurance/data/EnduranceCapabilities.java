/*
 * Exposes the Forge capability handle for endurance data, along with its resource id under the
 * endurance_and_stamina namespace. It also registers the IEnduranceData type and looks that data
 * up on a living entity.
 */
package com.obvilin.endurance.data;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;

public final class EnduranceCapabilities {
  /**
   * The anonymous CapabilityToken subclass lets Forge capture the generic IEnduranceData type.
   */
  public static final Capability<IEnduranceData> DATA = CapabilityManager.get(new CapabilityToken<>() {
  });
  public static final ResourceLocation ID = new ResourceLocation("endurance_and_stamina", "stamina");

  private EnduranceCapabilities() {
  }

  public static void register(RegisterCapabilitiesEvent event) {
    event.register(IEnduranceData.class);
  }

  /**
   * Entities without the capability yield an empty LazyOptional, and callers fall back with
   * orElse.
   */
  public static LazyOptional<IEnduranceData> get(LivingEntity entity) {
    return entity.getCapability(DATA);
  }
}

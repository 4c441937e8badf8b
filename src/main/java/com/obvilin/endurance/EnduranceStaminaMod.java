/*
 * Wires the mod together when Forge constructs it: runs config migration, adds the attribute
 * registration, the capability registration and the config listener to the mod event bus,
 * registers the common and client config specs, then bootstraps the integration modules and the
 * network. Afterwards, each config event whose spec is the server spec reloads the equipment
 * weight overrides.
 */
package com.obvilin.endurance;

import com.obvilin.endurance.attribute.EnduranceAttributes;
import com.obvilin.endurance.config.EnduranceClientConfig;
import com.obvilin.endurance.config.EnduranceConfigMigration;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.integration.EpicFightMobAttackCompat;
import com.obvilin.endurance.integration.EquipmentCostResolvers;
import com.obvilin.endurance.integration.ExternalStaminaCompat;
import com.obvilin.endurance.integration.OptionalIntegrations;
import com.obvilin.endurance.network.EnduranceNetwork;
import com.obvilin.endurance.weight.EquipmentWeightProfileLoader;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(EnduranceStaminaMod.MOD_ID)
public final class EnduranceStaminaMod {
	public static final String MOD_ID = "endurance_and_stamina";

	public EnduranceStaminaMod() {
		EnduranceConfigMigration.migrate();
		IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
		EnduranceAttributes.register(modBus);
		modBus.addListener(EnduranceCapabilities::register);
		modBus.addListener(this::configLoaded);
		// The config files are named from MOD_ID, so this one is endurance_and_stamina-common.toml
		// and the next is endurance_and_stamina-client.toml.
		ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, EnduranceServerConfig.SPEC, MOD_ID + "-common.toml");
		ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, EnduranceClientConfig.SPEC, MOD_ID + "-client.toml");
		EquipmentCostResolvers.bootstrap();
		OptionalIntegrations.bootstrap();
		ExternalStaminaCompat.bootstrap();
		EpicFightMobAttackCompat.bootstrap();
		EnduranceNetwork.register();
	}

	private void configLoaded(ModConfigEvent event) {
		// Compares spec identity, so events for the client config are ignored here.
		if (event.getConfig().getSpec() == EnduranceServerConfig.SPEC) {
			EquipmentWeightProfileLoader.reloadConfigOverrides();
		}
	}
}

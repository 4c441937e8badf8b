/*
 * When the iron_and_blood mod is loaded, creates a listener by class name through its public
 * no-argument constructor and registers it on the Forge event bus. Any reflection failure is
 * rethrown as an IllegalStateException naming the class.
 */
package com.obvilin.endurance.integration;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

/**
 * Registers optional integration listeners when their mod is loaded.
 */
public final class OptionalIntegrations {
    private OptionalIntegrations() {}

    public static void bootstrap() {
        if (ModList.get().isLoaded("iron_and_blood")) {
            register("com.obvilin.endurance.integration.iab.ObviLinImpactStaminaBridge");
        }
    }

    private static void register(String className) {
        try {
            // Passing true runs the class's static initializers, loading it through this class's
            // own loader.
            Object listener = Class.forName(className, true, OptionalIntegrations.class.getClassLoader())
                    .getDeclaredConstructor()
                    .newInstance();
            MinecraftForge.EVENT_BUS.register(listener);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(
                    "Could not activate optional endurance integration " + className,
                    exception
            );
        }
    }
}

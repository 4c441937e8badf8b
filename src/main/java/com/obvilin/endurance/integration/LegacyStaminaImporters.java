/*
 * Runs a one-time legacy stamina import into an entity's Endurance data. Without the
 * iron_and_blood mod it calls importLegacy with fixed values. With the mod, it looks up a bridge
 * method reflectively on first use, keeps it in static fields, and invokes it. Reflection failures
 * are rethrown as IllegalStateException.
 */
package com.obvilin.endurance.integration;

import com.obvilin.endurance.data.IEnduranceData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

/**
 * Loads old-stamina converters lazily and only when the corresponding optional mod is present.
 */
public final class LegacyStaminaImporters {
    private static Method importer;
    private static boolean initialized;

    private LegacyStaminaImporters() {}

    public static void tryImport(LivingEntity entity, IEnduranceData target) {
        if (target.legacyImportComplete()) {
            return;
        }
        if (!ModList.get().isLoaded("iron_and_blood")) {
            target.importLegacy(1.0, 0.0, false);
            return;
        }

        initialize();
        try {
            // The null receiver requires importInto to be a static method; exceptions it throws
            // arrive wrapped in InvocationTargetException.
            importer.invoke(null, entity, target);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            throw new IllegalStateException("Could not import legacy Iron and Blood stamina", exception);
        }
    }

    private static void initialize() {
        if (initialized) {
            return;
        }
        // The flag is set before the lookup, so the lookup runs at most once even when it throws.
        initialized = true;
        try {
            Class<?> bridge = Class.forName(
                    "com.obvilin.endurance.integration.iab.LegacyObviLinStaminaImporter"
            );
            importer = bridge.getMethod("importInto", LivingEntity.class, IEnduranceData.class);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Iron and Blood legacy stamina importer is unavailable", exception);
        }
    }
}

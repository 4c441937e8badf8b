/*
 * Reports the exhaustion threshold used for stamina food costs. It is the vanilla 4.0 unless the
 * saturation_plus mod is loaded and its EXHAUSTION_LEVEL game-rule key can be read reflectively;
 * then the level's rule value is used. The key is resolved once under double-checked locking. Any
 * failure, in resolving the key or in reading the rule, falls back to vanilla and logs one
 * warning.
 */
package com.obvilin.endurance.integration;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

public final class SaturationPlusCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MOD_ID = "saturation_plus";
    private static final String MAIN_CLASS = "com.kerbe.saturation_plus.SaturationPlus";
    private static final float VANILLA_THRESHOLD = 4.0F;

    /**
     * Volatile so the unlocked check in resolveKey sees a finished attempt. exhaustionKey is
     * written before this flag, so a reader that sees true also sees the key.
     */
    private static volatile boolean resolutionAttempted;
    private static volatile boolean warningLogged;
    private static GameRules.Key<GameRules.IntegerValue> exhaustionKey;

    private SaturationPlusCompat() {}

    public static float maxExhaustion(ServerPlayer player) {
        if (player == null || !ModList.get().isLoaded(MOD_ID)) {
            return VANILLA_THRESHOLD;
        }
        GameRules.Key<GameRules.IntegerValue> key = resolveKey();
        if (key == null) {
            return VANILLA_THRESHOLD;
        }
        try {
            int configured = player.m_284548_()
                    .m_46469_()
                    .m_46215_(key);
            // A rule value of zero or less means positive infinity; for example, 0 gives infinity
            // while 6 gives 6.0f.
            return configured > 0 ? configured : Float.POSITIVE_INFINITY;
        } catch (RuntimeException incompatibleVersion) {
            warnOnce(incompatibleVersion);
            return VANILLA_THRESHOLD;
        }
    }

    private static GameRules.Key<GameRules.IntegerValue> resolveKey() {
        if (resolutionAttempted) {
            return exhaustionKey;
        }
        synchronized (SaturationPlusCompat.class) {
            if (resolutionAttempted) {
                return exhaustionKey;
            }
            try {
                Class<?> type = Class.forName(MAIN_CLASS);
                Field field = type.getField("EXHAUSTION_LEVEL");
                Object value = field.get(null);
                // Rejects a field holding anything other than a GameRules.Key, so the unchecked
                // cast below only sees keys.
                if (!(value instanceof GameRules.Key<?> wildcard)) {
                    throw new ReflectiveOperationException("EXHAUSTION_LEVEL is not a GameRules.Key");
                }
                @SuppressWarnings("unchecked")
                GameRules.Key<GameRules.IntegerValue> typed =
                        (GameRules.Key<GameRules.IntegerValue>) wildcard;
                exhaustionKey = typed;
            } catch (ReflectiveOperationException | LinkageError exception) {
                warnOnce(exception);
            } finally {
                // Set in finally, so a failed resolution is never retried; later calls get a null
                // key and use the vanilla threshold.
                resolutionAttempted = true;
            }
            return exhaustionKey;
        }
    }

    private static void warnOnce(Throwable exception) {
        if (!warningLogged) {
            warningLogged = true;
            LOGGER.warn(
                    "Could not read Saturation Plus maxExhaustion; using the vanilla threshold for stamina food costs",
                    exception
            );
        }
    }
}

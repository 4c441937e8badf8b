/*
 * Reads injury, tourniquet, impairment and movement values from an optional physiology API class
 * by reflection and turns them into stamina multipliers and flags. resolve() looks up every method
 * handle once, lazily and under a lock, before any public method reads them, and if the class is
 * absent or a lookup fails it nulls all the handles. Each call then falls back to a neutral value
 * (0, 1.0 or false) for a null handle. A handle whose call throws is nulled so it is not tried
 * again, and at most one warning is logged for all failures together.
 */
package com.obvilin.endurance.integration;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;

public final class BodyRecoveryCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final AtomicBoolean FAILURE_LOGGED = new AtomicBoolean();

    /**
     * Volatile because resolve() writes these under a lock, while readers and the failure paths
     * that null them run without one.
     */
    private static volatile Method injury;
    private static volatile Method tourniquetCount;
    private static volatile Method impairmentTier;
    private static volatile Method isDowned;
    private static volatile Method sprintDisabledByLegInjury;
    private static volatile Method sprintStaminaCostMultiplier;
    /**
     * Set in a finally block, so a failed lookup is not retried on later calls.
     */
    private static volatile boolean resolved;

    private BodyRecoveryCompat() {
    }

    /**
     * Torso injury up to 30 leaves full stamina, and above that the cap falls linearly to 0.6 at
     * 100. Example: torso 65 gives a pressure of 0.5 and a multiplier of 0.8.
     */
    public static double maxStaminaMultiplier(LivingEntity entity) {
        double torso = injury(entity, "TORSO");
        double injuryPressure = clamp01((torso - 30.0D) / 70.0D);
        return Math.max(0.6D, 1.0D - injuryPressure * 0.4D);
    }

    public static double recoveryMultiplier(LivingEntity entity) {
        double torso = injury(entity, "TORSO");
        double injuryPressure = clamp01((torso - 20.0D) / 80.0D);
        double tourniquetPenalty = Math.pow(0.96D, tourniquets(entity));
        // Example: torso 60 gives a pressure of 0.5 and a factor of 0.75, and two tourniquets
        // multiply that by 0.96² = 0.9216, giving about 0.691. The result never drops below 0.5.
        return Math.max(0.5D, (1.0D - injuryPressure * 0.5D) * tourniquetPenalty);
    }

    public static int impairmentTier(LivingEntity entity) {
        resolve();
        if (impairmentTier == null) {
            return 0;
        }
        try {
            Object value = impairmentTier.invoke(null, entity);
            if (!(value instanceof Number number) || !Double.isFinite(number.doubleValue())) {
                return 0;
            }
            // The result is clamped to 0 to 3, and non-numbers or non-finite values give 0.
            return Math.max(0, Math.min(3, number.intValue()));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            impairmentTier = null;
            warnOnce("Flesh and Bone impairment bridge failed", exception);
            return 0;
        }
    }

    public static boolean movementLocked(LivingEntity entity) {
        resolve();
        return invokeBoolean(isDowned, entity) || invokeBoolean(sprintDisabledByLegInjury, entity);
    }

    public static double sprintCostMultiplier(LivingEntity entity) {
        resolve();
        if (sprintStaminaCostMultiplier == null) {
            return 1.0D;
        }
        try {
            Object value = sprintStaminaCostMultiplier.invoke(null, entity);
            if (!(value instanceof Number number) || !Double.isFinite(number.doubleValue())) {
                return 1.0D;
            }
            // Floored at 1.0, so the bridge can only raise sprint cost and never lower it.
            return Math.max(1.0D, number.doubleValue());
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            sprintStaminaCostMultiplier = null;
            warnOnce("Flesh and Bone sprint-cost bridge failed", exception);
            return 1.0D;
        }
    }

    private static double injury(LivingEntity entity, String part) {
        resolve();
        if (injury == null) {
            return 0.0D;
        }
        try {
            Object value = injury.invoke(null, entity, part);
            if (!(value instanceof Number number) || !Double.isFinite(number.doubleValue())) {
                return 0.0D;
            }
            // The raw value is not clamped here, because both multiplier methods clamp the
            // pressure they derive from it.
            return number.doubleValue();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            injury = null;
            warnOnce("Flesh and Bone injury bridge failed", exception);
            return 0.0D;
        }
    }

    private static int tourniquets(LivingEntity entity) {
        resolve();
        if (tourniquetCount == null) {
            return 0;
        }
        try {
            Object value = tourniquetCount.invoke(null, entity);
            if (!(value instanceof Number number) || !Double.isFinite(number.doubleValue())) {
                return 0;
            }
            return Math.max(0, number.intValue());
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            tourniquetCount = null;
            warnOnce("Flesh and Bone tourniquet bridge failed", exception);
            return 0;
        }
    }

    /**
     * Double-checked locking: the unlocked read of the volatile flag skips the lock once
     * resolution has finished.
     */
    private static void resolve() {
        if (resolved) {
            return;
        }
        synchronized (BodyRecoveryCompat.class) {
            if (resolved) {
                return;
            }
            try {
                Class<?> api = Class.forName("com.obvilin.fleshbone.api.FleshBoneApi", false,
                        BodyRecoveryCompat.class.getClassLoader());
                injury = api.getMethod("injury", LivingEntity.class, String.class);
                tourniquetCount = api.getMethod("tourniquetCount", LivingEntity.class);
                impairmentTier = api.getMethod("impairmentTier", LivingEntity.class);
                isDowned = api.getMethod("isDowned", LivingEntity.class);
                sprintDisabledByLegInjury = api.getMethod("sprintDisabledByLegInjury", LivingEntity.class);
                sprintStaminaCostMultiplier = api.getMethod("sprintStaminaCostMultiplier", LivingEntity.class);
            } catch (ClassNotFoundException ignored) {
                clearMethods();
            } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
                // Clearing every handle keeps resolution all-or-nothing when some methods were
                // found before the failure.
                clearMethods();
                warnOnce("Could not resolve the Flesh and Bone physiology API", exception);
            } finally {
                resolved = true;
            }
        }
    }

    private static double clamp01(double value) {
        return Math.max(0.0D, Math.min(1.0D, value));
    }

    private static boolean invokeBoolean(Method method, LivingEntity entity) {
        if (method == null) {
            return false;
        }
        try {
            // Only a Boolean true counts; null or any other result reads as false.
            return Boolean.TRUE.equals(method.invoke(null, entity));
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            // The identity checks null just the handle that failed, so the other movement bridge
            // stays usable.
            if (method == isDowned) {
                isDowned = null;
            }
            if (method == sprintDisabledByLegInjury) {
                sprintDisabledByLegInjury = null;
            }
            warnOnce("Flesh and Bone movement bridge failed", exception);
            return false;
        }
    }

    private static void clearMethods() {
        injury = null;
        tourniquetCount = null;
        impairmentTier = null;
        isDowned = null;
        sprintDisabledByLegInjury = null;
        sprintStaminaCostMultiplier = null;
    }

    private static void warnOnce(String message, Throwable exception) {
        // The flag is shared by every bridge, so only the first failure from any of them is
        // logged.
        if (FAILURE_LOGGED.compareAndSet(false, true)) {
            LOGGER.warn("{}; stamina will use neutral physiology values instead", message, exception);
        }
    }
}

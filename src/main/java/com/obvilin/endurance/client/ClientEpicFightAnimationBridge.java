/*
 * Stops any attack animation the epicfight mod is playing on a local entity, reaching that mod's
 * classes only through reflection. The first call resolves every class, method and field once into
 * static slots, and later calls reuse them or return at once if resolution failed. A stop goes
 * from the entity's patch to its client animator and each animator layer, collects the playing
 * assets that are attack animations, then asks the animator to stop each one.
 */
package com.obvilin.endurance.client;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

final class ClientEpicFightAnimationBridge {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * initialized is set before the lookup starts, so a lookup that failed or was skipped is never
     * retried and available stays false.
     */
    private static boolean initialized;
    private static boolean available;
    /**
     * Keeps the debug log for failed stops to a single entry, so a failure that repeats on every
     * call does not flood the log.
     */
    private static boolean failureLogged;

    private static Class<?> livingEntityPatchClass;
    private static Class<?> attackAnimationClass;
    private static Method getEntityPatch;
    private static Method getClientAnimator;
    private static Method getAllLayers;
    private static Field layerAnimationPlayer;
    private static Method getRealAnimation;
    private static Method getAsset;
    private static Method stopPlaying;

    private ClientEpicFightAnimationBridge() {
    }

    static void stopCurrentAttack(LivingEntity entity) {
        if (entity == null || !initialize()) {
            return;
        }

        try {
            // A static lookup with a null receiver; an entity with no living patch gives null,
            // which ends the call.
            Object patch = getEntityPatch.invoke(null, entity, livingEntityPatchClass);
            if (patch == null) {
                return;
            }

            Object animator = getClientAnimator.invoke(patch);
            Object layersValue = getAllLayers.invoke(animator);
            if (!(layersValue instanceof Iterable<?> layers)) {
                return;
            }

            // Matches are gathered first and stopped afterwards, so the layers are not changed
            // while they are being iterated.
            ArrayList<Object> playingAttacks = new ArrayList<>();
            for (Object layer : layers) {
                Object animationPlayer = layerAnimationPlayer.get(layer);
                Object realAccessor = getRealAnimation.invoke(animationPlayer);
                // A layer with nothing playing gives null here and is skipped.
                if (realAccessor == null) {
                    continue;
                }

                Object animation = getAsset.invoke(realAccessor);
                if (attackAnimationClass.isInstance(animation)) {
                    playingAttacks.add(realAccessor);
                }
            }

            for (Object playingAttack : playingAttacks) {
                stopPlaying.invoke(animator, playingAttack);
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Any reflective or runtime failure during a stop is swallowed, and only the first one
            // is logged.
            if (!failureLogged) {
                failureLogged = true;
                LOGGER.debug("Could not stop the local Epic Fight attack animation", exception);
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls resolve the handles only once. Returns false
     * without any lookup when the epicfight mod is not loaded.
     */
    private static synchronized boolean initialize() {
        if (initialized) {
            return available;
        }
        initialized = true;

        if (!ModList.get().isLoaded("epicfight")) {
            return false;
        }

        try {
            Class<?> capabilitiesClass = Class.forName("yesman.epicfight.world.capabilities.EpicFightCapabilities");
            livingEntityPatchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch");
            Class<?> clientAnimatorClass = Class.forName("yesman.epicfight.api.client.animation.ClientAnimator");
            Class<?> layerClass = Class.forName("yesman.epicfight.api.client.animation.Layer");
            Class<?> animationPlayerClass = Class.forName("yesman.epicfight.api.animation.AnimationPlayer");
            Class<?> assetAccessorClass = Class.forName("yesman.epicfight.api.asset.AssetAccessor");
            attackAnimationClass = Class.forName("yesman.epicfight.api.animation.types.AttackAnimation");

            getEntityPatch = capabilitiesClass.getMethod("getEntityPatch", Entity.class, Class.class);
            getClientAnimator = livingEntityPatchClass.getMethod("getClientAnimator");
            getAllLayers = clientAnimatorClass.getMethod("getAllLayers");
            layerAnimationPlayer = layerClass.getField("animationPlayer");
            getRealAnimation = animationPlayerClass.getMethod("getRealAnimation");
            getAsset = assetAccessorClass.getMethod("get");
            stopPlaying = clientAnimatorClass.getMethod("stopPlaying", assetAccessorClass);
            // available is set only after every handle resolves, so a partial failure leaves the
            // bridge disabled for good.
            available = true;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            LOGGER.warn("Could not initialize the Epic Fight client attack lock", exception);
        }
        return available;
    }
}

/*
 * Charges stamina for Epic Fight attack animations played by non-player mobs, reaching into Epic
 * Fight's classes by reflection. bootstrap() must run first to resolve the capability, fields and
 * methods, and its catch clears them all so the entry points become no-ops. tickMob() finds the
 * mob's playing attack animation and charges its cost once per swing. It records in a per-entity
 * AttackState whether the swing was paid, and stops the animation when the mob is exhausted or
 * cannot pay. shouldSuppressDamageCost() reads that paid flag, and the attack-goal hooks refuse or
 * interrupt attacks while stamina is broken or empty.
 */
package com.obvilin.endurance.integration;

import com.obvilin.endurance.api.EnduranceApi;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.data.IEnduranceData;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

public final class EpicFightMobAttackCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Weak keys let entities that are no longer referenced elsewhere drop out without explicit
     * removal, and the synchronized wrapper guards access from several callers.
     */
    private static final Map<LivingEntity, AttackState> ATTACK_STATES =
            Collections.synchronizedMap(new WeakHashMap<>());

    private static boolean initialized;
    private static Capability<Object> entityCapability;
    private static Class<?> livingEntityPatchClass;
    private static Class<?> attackAnimationClass;
    private static Class<?> assetAccessorClass;
    private static Field patchOriginal;
    private static Field animator;
    private static Method findAttackAnimation;
    private static Method getElapsedTime;
    private static Method getRealAnimation;
    private static Method getAsset;
    private static Method stopPlaying;
    private static Field animatedAttackGoalPatch;

    private EpicFightMobAttackCompat() {
    }

    public static void bootstrap() {
        if (initialized || !ModList.get().isLoaded("epicfight")) {
            return;
        }
        // Set before the lookups, so a failed bootstrap is not attempted again.
        initialized = true;
        try {
            Class<?> capabilities = Class.forName("yesman.epicfight.world.capabilities.EpicFightCapabilities");
            Object capability = capabilities.getField("CAPABILITY_ENTITY").get(null);
            // The field value must be a Forge Capability; anything else is treated as a reflection
            // failure and clears every handle.
            if (!(capability instanceof Capability<?> rawCapability)) {
                throw new ReflectiveOperationException("Epic Fight entity capability has an unexpected type");
            }
            @SuppressWarnings("unchecked")
            Capability<Object> typedCapability = (Capability<Object>) rawCapability;
            entityCapability = typedCapability;
            Class<?> patchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.EntityPatch");
            livingEntityPatchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch");
            Class<?> serverAnimatorClass = Class.forName("yesman.epicfight.api.animation.ServerAnimator");
            Class<?> animationPlayerClass = Class.forName("yesman.epicfight.api.animation.AnimationPlayer");
            assetAccessorClass = Class.forName("yesman.epicfight.api.asset.AssetAccessor");
            attackAnimationClass = Class.forName("yesman.epicfight.api.animation.types.AttackAnimation");
            Class<?> attackGoalClass = Class.forName("yesman.epicfight.world.entity.ai.goal.AnimatedAttackGoal");
            patchOriginal = accessibleField(patchClass, "original");
            animator = accessibleField(livingEntityPatchClass, "animator");
            findAttackAnimation = serverAnimatorClass.getMethod("findFor", Class.class);
            getElapsedTime = animationPlayerClass.getMethod("getElapsedTime");
            getRealAnimation = animationPlayerClass.getMethod("getRealAnimation");
            getAsset = assetAccessorClass.getMethod("get");
            stopPlaying = serverAnimatorClass.getMethod("stopPlaying", assetAccessorClass);
            animatedAttackGoalPatch = accessibleField(attackGoalClass, "mobpatch");
        } catch (ReflectiveOperationException | LinkageError exception) {
            clear();
            LOGGER.warn("Could not initialize Epic Fight mob stamina attacks", exception);
        }
    }

    private record PlayingAttack(Object animationPlayer, Object realAccessor) {
    }

    /**
     * Identifies a swing by the identity of its real animation accessor and the last elapsed time
     * seen. prepaid marks that this swing's stamina has already been taken.
     */
    private static final class AttackState {
        private final Object realAnimationAccessor;
        private float elapsed;
        private boolean prepaid;

        private AttackState(Object realAnimationAccessor, float elapsed, boolean prepaid) {
            this.realAnimationAccessor = realAnimationAccessor;
            this.elapsed = elapsed;
            this.prepaid = prepaid;
        }
    }

    public static void tickMob(LivingEntity entity, IEnduranceData data) {
        // State is dropped for every entity this class does not process, so a stale prepaid flag
        // cannot linger.
        if (!available() || entity == null || entity instanceof Player || entity.m_9236_().f_46443_) {
            ATTACK_STATES.remove(entity);
            return;
        }
        try {
            Object patch = entityPatch(entity);
            if (patch == null) {
                ATTACK_STATES.remove(entity);
                return;
            }
            Object serverAnimator = animator.get(patch);
            PlayingAttack attack = findPlayingAttack(serverAnimator);
            if (attack == null) {
                ATTACK_STATES.remove(entity);
                return;
            }
            float elapsed = number(getElapsedTime.invoke(attack.animationPlayer()));
            AttackState state = ATTACK_STATES.get(entity);
            // A drop in elapsed time on the same animation means it was restarted as a new swing.
            boolean sameAttack = state != null && state.realAnimationAccessor == attack.realAccessor()
                    && elapsed + 0.0001F >= state.elapsed;
            // A prepaid swing that is still running only advances its elapsed time, so it is
            // charged once however many ticks it lasts.
            if (sameAttack && state.prepaid) {
                state.elapsed = elapsed;
                return;
            }
            // An exhausted mob has its attack stopped and the state kept as unpaid. Once the
            // animation is gone, the next tick finds no attack and removes the state.
            if (data.broken() || data.stamina() <= 0.0D) {
                stopPlaying.invoke(serverAnimator, attack.realAccessor());
                if (!sameAttack) {
                    ATTACK_STATES.put(entity, new AttackState(attack.realAccessor(), elapsed, false));
                } else {
                    state.elapsed = elapsed;
                    state.prepaid = false;
                }
                return;
            }
            double cost = StaminaCostCalculator.attackCost(entity);
            // A non-positive cost leaves no state behind, so the cost is worked out again on every
            // tick of that swing.
            if (cost <= 0.0D) {
                return;
            }
            // A restarted or different animation starts a fresh unpaid state. The 0.0001 tolerance
            // in the check above keeps tiny float differences from counting as a restart.
            if (!sameAttack) {
                state = new AttackState(attack.realAccessor(), elapsed, false);
                ATTACK_STATES.put(entity, state);
            } else {
                state.elapsed = elapsed;
            }
            // On success, later ticks of this swing skip the charge; on failure, the animation is
            // stopped and the swing stays unpaid.
            if (EnduranceApi.tryConsumeAttack(entity, cost, attackRecoveryTicks())) {
                state.prepaid = true;
            } else {
                stopPlaying.invoke(serverAnimator, attack.realAccessor());
                state.prepaid = false;
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            ATTACK_STATES.remove(entity);
            LOGGER.debug("Could not process an Epic Fight mob stamina attack", exception);
        }
    }

    /**
     * True only while this entity's tracked swing has been paid for by tickMob(); an entity with
     * no state gives false.
     */
    public static boolean shouldSuppressDamageCost(LivingEntity entity) {
        AttackState state = ATTACK_STATES.get(entity);
        return state != null && state.prepaid;
    }

    /**
     * The start hook blocks any attack from an exhausted mob, even one already paid for.
     */
    public static boolean shouldBlockAttackStart(Object goal) {
        return shouldBlockAttack(goal, false);
    }

    /**
     * The per-tick hook lets a swing that was paid before stamina ran out play to its end.
     */
    public static boolean shouldBlockAttackTick(Object goal) {
        return shouldBlockAttack(goal, true);
    }

    public static void interruptAttackAnimation(LivingEntity entity) {
        if (!available() || entity == null || entity instanceof Player) {
            return;
        }
        try {
            Object patch = entityPatch(entity);
            if (patch == null) {
                return;
            }
            Object serverAnimator = animator.get(patch);
            PlayingAttack attack = findPlayingAttack(serverAnimator);
            if (attack != null) {
                stopPlaying.invoke(serverAnimator, attack.realAccessor());
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            LOGGER.debug("Could not interrupt an exhausted Epic Fight mob attack", exception);
        }
    }

    /**
     * Reaches the mob through the goal's patch and blocks only when its endurance data is broken
     * or its stamina is at or below zero. No data, no living mob or any error means the goal runs
     * normally.
     */
    private static boolean shouldBlockAttack(Object goal, boolean allowPrepaidAttackToFinish) {
        if (!available() || goal == null || animatedAttackGoalPatch == null) {
            return false;
        }
        try {
            Object patch = animatedAttackGoalPatch.get(goal);
            Object original = patch == null ? null : patchOriginal.get(patch);
            if (!(original instanceof LivingEntity entity)) {
                return false;
            }
            IEnduranceData data = EnduranceCapabilities.get(entity).orElse(null);
            if (data == null || (!data.broken() && !(data.stamina() <= 0.0D))) {
                return false;
            }
            AttackState state = ATTACK_STATES.get(entity);
            if (allowPrepaidAttackToFinish && state != null && state.prepaid) {
                return false;
            }
            // Blocking also stops any attack animation that is already playing.
            interruptAttackAnimation(entity);
            return true;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            return false;
        }
    }

    /**
     * findFor with the asset accessor class returns a Pair whose first element is the animation
     * player. An attack is reported only when that player's real animation asset is an
     * AttackAnimation, and a null animator, a non-Pair result, a missing player or a null accessor
     * all give null.
     */
    private static PlayingAttack findPlayingAttack(Object serverAnimator) throws ReflectiveOperationException {
        if (serverAnimator == null) {
            return null;
        }
        Object pairValue = findAttackAnimation.invoke(serverAnimator, assetAccessorClass);
        if (!(pairValue instanceof Pair<?, ?> pair) || pair.getFirst() == null) {
            return null;
        }
        Object animationPlayer = pair.getFirst();
        Object realAccessor = getRealAnimation.invoke(animationPlayer);
        if (realAccessor == null || !attackAnimationClass.isInstance(getAsset.invoke(realAccessor))) {
            return null;
        }
        return new PlayingAttack(animationPlayer, realAccessor);
    }

    private static Object entityPatch(Entity entity) {
        if (entity == null || entityCapability == null) {
            return null;
        }
        Object patch = entity.getCapability(entityCapability).orElse(null);
        // Only LivingEntityPatch instances are returned, since the animator field is looked up on
        // that class.
        return patch != null && livingEntityPatchClass.isInstance(patch) ? patch : null;
    }

    /**
     * Walks up the superclass chain because getDeclaredField sees only a class's own fields. When
     * no class in the chain declares the field, the thrown exception names owner#name.
     */
    private static Field accessibleField(Class<?> owner, String name) throws NoSuchFieldException {
        Class<?> current = owner;
        while (current != null) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchFieldException(owner.getName() + "#" + name);
    }

    /**
     * Non-numbers read as 0, which places the swing at its start.
     */
    private static float number(Object value) {
        return value instanceof Number number ? number.floatValue() : 0.0F;
    }

    private static int attackRecoveryTicks() {
        // Example: a 0.5 second delay becomes 10 ticks, and negative settings give 0.
        return Math.max(0, (int) Math.round(EnduranceServerConfig.ATTACK_RECOVERY_DELAY_SECONDS.get() * 20.0D));
    }

    /**
     * Only the handles needed to locate a playing attack are checked here; bootstrap's catch nulls
     * the others together with these.
     */
    private static boolean available() {
        return initialized && entityCapability != null && livingEntityPatchClass != null && animator != null
                && findAttackAnimation != null;
    }

    private static void clear() {
        entityCapability = null;
        livingEntityPatchClass = null;
        attackAnimationClass = null;
        assetAccessorClass = null;
        patchOriginal = null;
        animator = null;
        findAttackAnimation = null;
        getElapsedTime = null;
        getRealAnimation = null;
        getAsset = null;
        stopPlaying = null;
        animatedAttackGoalPatch = null;
        // Also drops recorded swings, so no prepaid flag outlives the handles.
        ATTACK_STATES.clear();
    }
}

// Stand-in for the Flesh and Bone mod's API's FleshBoneApi: only what this mod calls; written from this mod's calls.
package com.obvilin.fleshbone.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

/**
 * Injuries per body part, 0 (healthy) to 100, and applied tourniquets, kept in the entity's
 * persistent data under "fleshbone:injury.PART" and "fleshbone:tourniquets".
 */
public final class FleshBoneApi {
    private static final String INJURY = "fleshbone:injury.";
    private static final String TOURNIQUETS = "fleshbone:tourniquets";

    private FleshBoneApi() {
    }

    public static void injure(LivingEntity entity, String part, double amount) {
        CompoundTag data = entity.getPersistentData();
        data.m_128347_(INJURY + part, Math.max(0.0, Math.min(100.0, injury(entity, part) + amount)));
    }

    public static void applyTourniquet(LivingEntity entity) {
        entity.getPersistentData().m_128405_(TOURNIQUETS, tourniquetCount(entity) + 1);
    }

    public static double injury(LivingEntity entity, String part) {
        return entity.getPersistentData().m_128459_(INJURY + part);
    }

    public static int tourniquetCount(LivingEntity entity) {
        return entity.getPersistentData().m_128451_(TOURNIQUETS);
    }

    /** One tier per 25 points of the worst injury among head, torso and legs. */
    public static int impairmentTier(LivingEntity entity) {
        double worst = Math.max(Math.max(injury(entity, "HEAD"), injury(entity, "TORSO")), worstLeg(entity));
        return Math.min(3, (int) (worst / 25.0));
    }

    public static boolean isDowned(LivingEntity entity) {
        return injury(entity, "HEAD") >= 100.0 || injury(entity, "TORSO") >= 100.0;
    }

    public static boolean sprintDisabledByLegInjury(LivingEntity entity) {
        return worstLeg(entity) >= 60.0;
    }

    /** A hurt leg makes sprinting cost up to twice as much. */
    public static double sprintStaminaCostMultiplier(LivingEntity entity) {
        return 1.0 + worstLeg(entity) / 100.0;
    }

    private static double worstLeg(LivingEntity entity) {
        return Math.max(injury(entity, "LEFT_LEG"), injury(entity, "RIGHT_LEG"));
    }
}

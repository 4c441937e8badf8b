/*
 * Decides which movement costs stamina. The sample method compares an entity's position with its
 * last stored position in the same level. It flags horizontal movement and any movement when the
 * squared distance lies strictly between 1e-6 and 64. The movedHorizontally and movedAtAll methods
 * read those flags for the sprint, swim and recurring-action checks. A first sample, or one taken
 * after a level change, leaves both flags false.
 */
package com.obvilin.endurance.control;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class MovementExertionPolicy {
  private static final double MOVEMENT_EPSILON_SQUARED = 1.0E-6D;
  // Squared per-sample distance at or above which the position change is treated as a teleport.
  private static final double TELEPORT_DISTANCE_SQUARED = 64.0D;
  private static final Map<LivingEntity, MovementSample> SAMPLES = new WeakHashMap<>();

  private MovementExertionPolicy() {
  }

  public static boolean canChargeSelfMovement(boolean passenger) {
    return !passenger;
  }

  public static boolean shouldChargeSprint(boolean sprinting, boolean passenger, boolean movedHorizontally) {
    return sprinting && canChargeSelfMovement(passenger) && movedHorizontally;
  }

  public static boolean shouldChargeSwimming(boolean swimming, boolean passenger, boolean movedAtAll) {
    return swimming && canChargeSelfMovement(passenger) && movedAtAll;
  }

  public static void sample(LivingEntity entity) {
    if (entity == null) {
      return;
    }
    MovementSample previous = SAMPLES.get(entity);
    double x = entity.m_20185_();
    double y = entity.m_20186_();
    double z = entity.m_20189_();
    boolean horizontal = false;
    boolean any = false;
    // The level is compared by identity, so a sample taken after changing level records a new
    // position without counting movement.
    if (previous != null && previous.level() == entity.m_9236_()) {
      double dx = x - previous.x();
      double dy = y - previous.y();
      double dz = z - previous.z();
      // For example, dx=0.3 and dz=0.4 give 0.25, which counts as horizontal movement. Adding
      // dy=10 gives 100.25, which is at least 64, so any movement stays false while horizontal is
      // true.
      double horizontalDistance = dx * dx + dz * dz;
      double distance = horizontalDistance + dy * dy;
      horizontal = isMovementDistance(horizontalDistance);
      any = isMovementDistance(distance);
    }
    // Every call stores the position, so the next sample measures from here.
    SAMPLES.put(entity, new MovementSample(entity.m_9236_(), x, y, z, horizontal, any));
  }

  public static boolean movedHorizontally(LivingEntity entity) {
    MovementSample sample = SAMPLES.get(entity);
    return sample != null && sample.horizontalMovement();
  }

  public static boolean movedAtAll(LivingEntity entity) {
    MovementSample sample = SAMPLES.get(entity);
    return sample != null && sample.anyMovement();
  }

  public static boolean recurringActionNeedsMovement(String actionName) {
    return "FastRun".equals(actionName) || "FastSwim".equals(actionName) || "HorizontalWallRun".equals(actionName)
        || "VerticalWallRun".equals(actionName) || "Slide".equals(actionName);
  }

  /**
   * Actions outside the listed names are always treated as having movement.
   */
  public static boolean recurringActionHasMovement(String actionName, boolean horizontalMovement, boolean anyMovement) {
    if (!recurringActionNeedsMovement(actionName)) {
      return true;
    }
    return switch (actionName) {
      // FastSwim and VerticalWallRun fall through to the default case and accept movement in any
      // direction.
      case "FastRun", "HorizontalWallRun", "Slide" -> horizontalMovement;
      default -> anyMovement;
    };
  }

  public static void reset(LivingEntity entity) {
    if (entity != null) {
      SAMPLES.remove(entity);
    }
  }

  static boolean isMovementDistance(double squaredDistance) {
    // NaN fails the finite check. The upper bound excludes moves of 8 units or more per sample.
    return Double.isFinite(squaredDistance)
        && squaredDistance > MOVEMENT_EPSILON_SQUARED
        && squaredDistance < TELEPORT_DISTANCE_SQUARED;
  }

  public static boolean shouldChargeRowing(boolean controllingPassenger, boolean leftPaddle, boolean rightPaddle) {
    // Rowing is charged only to the controlling passenger, and only while at least one paddle is
    // active.
    return controllingPassenger && (leftPaddle || rightPaddle);
  }

  private record MovementSample(Object level, double x, double y, double z, boolean horizontalMovement,
      boolean anyMovement) {
  }
}

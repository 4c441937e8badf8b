/*
 * Stops an exhausted mob from attacking. A mob counts as exhausted when its endurance data is
 * broken or its stamina is at most zero. The install method adds one instance of this goal at
 * priority 0, and the goal keeps halting attack movement while its checks hold. Each call to
 * enforce compares the current lock with the stored one. On locking, it queues the removal of Epic
 * Fight attack goals and of a brain target memory, keeping both in weak-keyed maps. On unlocking,
 * it queues their restoration. The forget method drops that stored state.
 */
package com.obvilin.endurance.control;

import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.integration.EpicFightMobAttackCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public final class ExhaustedAttackLockGoal extends Goal {
  private static final int PRIORITY = 0;
  private static final String EPIC_FIGHT_ATTACK_GOAL = "yesman.epicfight.world.entity.ai.goal.AnimatedAttackGoal";
  /**
   * Each removed goal is kept with its original priority, so restoring puts it back at the same
   * slot in the goal selector.
   */
  private static final Map<Mob, List<RemovedGoal>> REMOVED_EPIC_FIGHT_GOALS = Collections
      .synchronizedMap(new WeakHashMap<>());
  /**
   * Holds the brain target taken from each locked mob until it unlocks.
   */
  private static final Map<Mob, LivingEntity> SUSPENDED_BRAIN_TARGETS = Collections.synchronizedMap(new WeakHashMap<>());
  /**
   * Holds the lock state from the previous enforce call. Queued tasks read it again when they run,
   * so a task queued before the state flipped does nothing.
   */
  private static final Map<Mob, Boolean> LAST_LOCK = Collections.synchronizedMap(new WeakHashMap<>());
  private static final Map<Mob, Boolean> INSTALLED = Collections.synchronizedMap(new WeakHashMap<>());

  private final Mob mob;

  private ExhaustedAttackLockGoal(Mob mob) {
    this.mob = mob;
    // Claims the MOVE and LOOK flags for as long as this goal runs.
    m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
  }

  public static void install(Mob mob) {
    // put returns the previous value, so only the first install call for a mob gets past this
    // point.
    if (Boolean.TRUE.equals(INSTALLED.put(mob, true))) {
      return;
    }
    schedule(mob, () -> installNow(mob));
  }

  public static void enforce(Mob mob) {
    boolean locked = exhausted(mob);
    boolean wasLocked = Boolean.TRUE.equals(LAST_LOCK.get(mob));
    if (locked) {
      LAST_LOCK.put(mob, true);
      // The first locked tick always suspends. After that it repeats when the tick count is a
      // multiple of 10, catching goals re-added meanwhile.
      if (!wasLocked || mob.f_19797_ % 10 == 0) {
        schedule(mob, () -> {
          // If the mob unlocked before this task ran, nothing is suspended.
          if (Boolean.TRUE.equals(LAST_LOCK.get(mob))) {
            suspendEpicFightGoals(mob);
            suspendBrainTarget(mob);
          }
        });
      }
      // Movement is stopped right away on every locked call rather than through the queue.
      stopAttackMovement(mob);
    } else if (wasLocked || REMOVED_EPIC_FIGHT_GOALS.containsKey(mob) || SUSPENDED_BRAIN_TARGETS.containsKey(mob)) {
      // LAST_LOCK is cleared before scheduling, so the queued check sees the unlock. A relock that
      // happens before the task runs cancels the restore.
      LAST_LOCK.remove(mob);
      schedule(mob, () -> {
        if (!Boolean.TRUE.equals(LAST_LOCK.get(mob))) {
          restoreEpicFightGoals(mob);
          restoreBrainTarget(mob);
        }
      });
    }
  }

  /**
   * A mob that leaves its level, dead or unloaded, is never restored. Its stored goals and target
   * reference it, so they would keep its weak keys, and the mob, alive.
   */
  public static void forget(Mob mob) {
    REMOVED_EPIC_FIGHT_GOALS.remove(mob);
    SUSPENDED_BRAIN_TARGETS.remove(mob);
  }

  @Override
  public boolean m_8036_() {
    LivingEntity target = mob.m_5448_();
    // The goal applies only while there is a target, that target passes m_6084_, and the mob is
    // exhausted.
    return target != null && target.m_6084_() && exhausted(mob);
  }

  @Override
  public boolean m_8045_() {
    // The same three checks decide whether the goal continues, so it ends as soon as any one of
    // them fails.
    return m_8036_();
  }

  @Override
  public boolean m_6767_() {
    return false;
  }

  @Override
  public void m_8056_() {
    stopAttackMovement(mob);
  }

  @Override
  public void m_8037_() {
    stopAttackMovement(mob);
    LivingEntity target = mob.m_5448_();
    if (target != null) {
      mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
    }
  }

  @Override
  public void m_8041_() {
    mob.m_21561_(false);
  }

  @Override
  public boolean m_183429_() {
    return true;
  }

  private static boolean exhausted(Mob mob) {
    // A mob without endurance data gives false here, so it is never locked.
    return EnduranceCapabilities.get(mob)
        .map(data -> data.broken() || data.stamina() <= 0.0D)
        .orElse(false);
  }

  private static void installNow(Mob mob) {
    // This check is repeated here because the immediate path in schedule skips its own m_6084_
    // check.
    if (!mob.m_6084_()) {
      return;
    }
    // Scanning the goal list is a second guard against adding a duplicate instance.
    for (WrappedGoal wrapped : mob.f_21345_.m_148105_()) {
      if (wrapped.m_26015_() instanceof ExhaustedAttackLockGoal) {
        return;
      }
    }
    mob.f_21345_.m_25352_(PRIORITY, new ExhaustedAttackLockGoal(mob));
  }

  private static void stopAttackMovement(Mob mob) {
    mob.m_21573_().m_26573_();
    mob.m_6858_(false);
    mob.m_21561_(false);
    mob.m_5810_();
    EpicFightMobAttackCompat.interruptAttackAnimation(mob);
  }

  private static void suspendEpicFightGoals(Mob mob) {
    // The loop walks a copy because it removes goals from the set being iterated.
    for (WrappedGoal wrapped : new ArrayList<>(mob.f_21345_.m_148105_())) {
      Goal goal = wrapped.m_26015_();
      if (!isEpicFightAttackGoal(goal)) {
        continue;
      }
      List<RemovedGoal> removed = REMOVED_EPIC_FIGHT_GOALS.computeIfAbsent(mob, ignored -> new ArrayList<>());
      // The identity check keeps a goal that is suspended again every 10 ticks from being stored
      // twice.
      if (removed.stream().noneMatch(entry -> entry.goal() == goal)) {
        removed.add(new RemovedGoal(wrapped.m_26012_(), goal));
      }
      mob.f_21345_.m_25363_(goal);
    }
  }

  private static void restoreEpicFightGoals(Mob mob) {
    // Removing the list first means a second restore call finds nothing and adds no duplicates.
    List<RemovedGoal> removed = REMOVED_EPIC_FIGHT_GOALS.remove(mob);
    if (removed != null) {
      removed.forEach(entry -> mob.f_21345_.m_25352_(entry.priority(), entry.goal()));
    }
  }

  private static boolean isEpicFightAttackGoal(Goal goal) {
    // Class names are compared up the superclass chain, so subclasses of the Epic Fight goal also
    // match without linking to that class.
    for (Class<?> type = goal.getClass(); type != null; type = type.getSuperclass()) {
      if (EPIC_FIGHT_ATTACK_GOAL.equals(type.getName())) {
        return true;
      }
    }
    return false;
  }

  private static void suspendBrainTarget(Mob mob) {
    // Only mobs whose brain registers this memory are affected.
    if (!mob.m_6274_().m_21876_(MemoryModuleType.f_26372_, MemoryStatus.REGISTERED)) {
      return;
    }
    // If a target is already saved, the memory is only cleared again, and the first saved target
    // is kept.
    if (SUSPENDED_BRAIN_TARGETS.containsKey(mob)) {
      mob.m_6274_().m_21936_(MemoryModuleType.f_26372_);
      return;
    }
    mob.m_6274_().m_21952_(MemoryModuleType.f_26372_).ifPresent(target -> {
      SUSPENDED_BRAIN_TARGETS.put(mob, target);
      mob.m_6274_().m_21936_(MemoryModuleType.f_26372_);
    });
  }

  private static void restoreBrainTarget(Mob mob) {
    LivingEntity target = SUSPENDED_BRAIN_TARGETS.remove(mob);
    // A saved target that fails m_6084_, or whose memory is no longer registered, is dropped
    // rather than restored.
    if (target != null && target.m_6084_() && mob.m_6274_().m_21876_(MemoryModuleType.f_26372_, MemoryStatus.REGISTERED)) {
      mob.m_6274_().m_21879_(MemoryModuleType.f_26372_, target);
      mob.m_6710_(target);
    }
  }

  private static void schedule(Mob mob, Runnable task) {
    // If m_7654_ yields no executor, the task runs synchronously. Otherwise it is queued and
    // skipped if the mob fails m_6084_ by then.
    if (mob.m_9236_().m_7654_() == null) {
      task.run();
    } else {
      mob.m_9236_().m_7654_().execute(() -> {
        if (mob.m_6084_()) {
          task.run();
        }
      });
    }
  }

  private record RemovedGoal(int priority, Goal goal) {
  }
}

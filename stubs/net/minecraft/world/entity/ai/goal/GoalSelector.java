// Stand-in for Minecraft's GoalSelector: only what this mod calls; not Mojang's code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void m_25363_(Goal goal) {
        availableGoals.stream().filter(wrapped -> wrapped.m_26015_() == goal).forEach(WrappedGoal::m_8041_);
        availableGoals.removeIf(wrapped -> wrapped.m_26015_() == goal);
    }

    public Set<WrappedGoal> m_148105_() {
        return availableGoals;
    }

    // One AI step: stop goals that cannot go on, start usable goals whose flags are free or held
    // by a goal that gives way, then tick what runs.
    public void tick() {
        // Vanilla Minecraft also stops goals that use a disabled flag; this stub has no disabled
        // flags, so only m_8045_ returning false stops a goal here.
        for (WrappedGoal wrapped : availableGoals) {
            if (wrapped.isRunning() && !wrapped.m_8045_()) {
                wrapped.m_8041_();
            }
        }
        lockedFlags.values().removeIf(wrapped -> !wrapped.isRunning());
        for (WrappedGoal wrapped : availableGoals) {
            if (!wrapped.isRunning() && flagsAvailableTo(wrapped) && wrapped.m_8036_()) {
                for (Goal.Flag flag : wrapped.getFlags()) {
                    WrappedGoal holder = lockedFlags.put(flag, wrapped);
                    if (holder != null) {
                        holder.m_8041_();
                    }
                }
                wrapped.m_8056_();
            }
        }
        for (WrappedGoal wrapped : availableGoals) {
            if (wrapped.isRunning()) {
                wrapped.m_8037_();
            }
        }
    }

    private boolean flagsAvailableTo(WrappedGoal candidate) {
        for (Goal.Flag flag : candidate.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && !holder.canBeReplacedBy(candidate)) {
                return false;
            }
        }
        return true;
    }
}

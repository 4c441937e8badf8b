// Stand-in for Minecraft's WrappedGoal: only what this mod calls; not Mojang's code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

// A goal with its priority inside a selector, remembering whether it runs.
public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    // Only an interruptable goal gives way, and only to a more urgent (lower) priority.
    public boolean canBeReplacedBy(WrappedGoal other) {
        return m_6767_() && other.m_26012_() < m_26012_();
    }

    @Override
    public boolean m_8036_() {
        return goal.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        return goal.m_8045_();
    }

    @Override
    public boolean m_6767_() {
        return goal.m_6767_();
    }

    @Override
    public void m_8056_() {
        if (!running) {
            running = true;
            goal.m_8056_();
        }
    }

    @Override
    public void m_8041_() {
        if (running) {
            running = false;
            goal.m_8041_();
        }
    }

    @Override
    public void m_8037_() {
        goal.m_8037_();
    }

    @Override
    public EnumSet<Flag> getFlags() {
        return goal.getFlags();
    }

    public boolean isRunning() {
        return running;
    }

    public int m_26012_() {
        return priority;
    }

    public Goal m_26015_() {
        return goal;
    }

    // Two wrappers of the same goal are the same entry in a selector.
    @Override
    public boolean equals(Object other) {
        return other instanceof WrappedGoal wrapped && goal.equals(wrapped.goal);
    }

    @Override
    public int hashCode() {
        return goal.hashCode();
    }
}

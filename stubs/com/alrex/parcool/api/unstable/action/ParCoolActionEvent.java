// Stand-in for ParCool's ParCoolActionEvent: only what this mod calls; not that mod's code.
package com.alrex.parcool.api.unstable.action;

import com.alrex.parcool.common.action.Action;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the Forge bus at each step of an action; cancelling refuses that step. */
@Cancelable
public abstract class ParCoolActionEvent extends Event {
    private final Player player;
    private final Action action;

    protected ParCoolActionEvent(Player player, Action action) {
        this.player = player;
        this.action = action;
    }

    public Player getPlayer() {
        return player;
    }

    public Action getAction() {
        return action;
    }

    public static class TryToStartEvent extends ParCoolActionEvent {
        public TryToStartEvent(Player player, Action action) {
            super(player, action);
        }
    }

    public static class TryToContinueEvent extends ParCoolActionEvent {
        public TryToContinueEvent(Player player, Action action) {
            super(player, action);
        }
    }

    public static class StartEvent extends ParCoolActionEvent {
        public StartEvent(Player player, Action action) {
            super(player, action);
        }
    }

    public abstract static class Tick extends ParCoolActionEvent {
        protected Tick(Player player, Action action) {
            super(player, action);
        }

        public static class Pre extends Tick {
            public Pre(Player player, Action action) {
                super(player, action);
            }
        }
    }
}

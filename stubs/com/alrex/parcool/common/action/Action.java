// Stand-in for ParCool's Action: only what this mod calls; not that mod's code.
package com.alrex.parcool.common.action;

import com.alrex.parcool.api.unstable.action.ParCoolActionEvent;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;

/** A parkour action a player is doing or not; listeners may refuse each step. */
public abstract class Action {
    private boolean doing;

    public boolean isDoing() {
        return doing;
    }

    /** False when a listener refused the start. */
    public boolean tryStart(Player player) {
        if (doing || MinecraftForge.EVENT_BUS.post(new ParCoolActionEvent.TryToStartEvent(player, this))
                || MinecraftForge.EVENT_BUS.post(new ParCoolActionEvent.StartEvent(player, this))) {
            return false;
        }
        doing = true;
        return true;
    }

    /** One tick of a running action; a refused continue or tick stops it. */
    public void tick(Player player) {
        if (doing && (MinecraftForge.EVENT_BUS.post(new ParCoolActionEvent.TryToContinueEvent(player, this))
                || MinecraftForge.EVENT_BUS.post(new ParCoolActionEvent.Tick.Pre(player, this)))) {
            doing = false;
        }
    }

    public void stop() {
        doing = false;
    }

    // The actions this mod prices, known to it by simple class name.
    public static class FastRun extends Action { }
    public static class FastSwim extends Action { }
    public static class HorizontalWallRun extends Action { }
    public static class VerticalWallRun extends Action { }
    public static class Slide extends Action { }
    public static class Vault extends Action { }
    public static class Tap extends Action { }
    public static class ChargeJump extends Action { }
    public static class WallJump extends Action { }
    public static class JumpFromBar extends Action { }
    public static class CatLeap extends Action { }
    public static class ClimbUp extends Action { }
    public static class Roll extends Action { }
    public static class Flipping extends Action { }
    public static class Dodge extends Action { }
}

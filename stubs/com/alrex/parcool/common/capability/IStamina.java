// Stand-in for ParCool's IStamina: only what this mod calls; not that mod's code.
package com.alrex.parcool.common.capability;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

/** Each player's parkour stamina, made full on first use. */
public interface IStamina {
    int get();

    int getActualMaxStamina();

    void set(int value);

    static IStamina get(Player player) {
        return player == null ? null : Pool.POOLS.computeIfAbsent(player, ignored -> new Pool());
    }

    final class Pool implements IStamina {
        private static final Map<Player, IStamina> POOLS = new WeakHashMap<>();
        private static final int DEFAULT_MAX = 2000;

        private int stamina = DEFAULT_MAX;

        @Override public int get() {
            return stamina;
        }

        @Override public int getActualMaxStamina() {
            return DEFAULT_MAX;
        }

        @Override public void set(int value) {
            stamina = Math.max(0, Math.min(DEFAULT_MAX, value));
        }
    }
}

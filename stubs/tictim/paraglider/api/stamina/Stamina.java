// Stand-in for Paraglider's Stamina API: only what this mod calls; not that mod's code.
package tictim.paraglider.api.stamina;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

/** Each player's glider stamina pool, made full on first use. */
public final class Stamina {
    private static final int DEFAULT_MAX = 1000;
    private static final Map<Player, Stamina> POOLS = new WeakHashMap<>();

    private int stamina = DEFAULT_MAX;

    public static Stamina get(Player player) {
        return player == null ? null : POOLS.computeIfAbsent(player, ignored -> new Stamina());
    }

    public int stamina() {
        return stamina;
    }

    public int maxStamina() {
        return DEFAULT_MAX;
    }

    public void setStamina(int value) {
        stamina = Math.max(0, Math.min(DEFAULT_MAX, value));
    }
}

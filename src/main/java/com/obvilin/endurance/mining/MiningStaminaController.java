/*
 * Drains stamina from a player while they dig, driven by two hooks. onPlayerAction records the
 * tick of a START_DESTROY_BLOCK action and clears it on ABORT or STOP. tick is called each game
 * mode tick and asks MiningStaminaPolicy whether digging is active. The recorded tick is shared
 * state in a synchronized weak map, and reset removes a player's entry.
 */
package com.obvilin.endurance.mining;

import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.data.EnduranceCapabilities;
import com.obvilin.endurance.integration.EquipmentCostResolvers;
import com.obvilin.endurance.weight.EquipmentWeightResolver;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;

public final class MiningStaminaController {
    /**
     * Holds the start tick per player. A missing entry reads as -1, which MiningStaminaPolicy
     * treats as not mining. Weak keys let an entry go once the player object is no longer
     * referenced elsewhere.
     */
    private static final Map<ServerPlayer, Integer> LAST_START_TICK =
            Collections.synchronizedMap(new WeakHashMap<>());

    private MiningStaminaController() {
    }

    public static void reset(ServerPlayer player) {
        if (player != null) {
            LAST_START_TICK.remove(player);
        }
    }

    public static void onPlayerAction(ServerPlayer player, ServerboundPlayerActionPacket.Action action) {
        if (action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK) {
            LAST_START_TICK.put(player, player.f_19797_);
        } else if (action == ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK
                || action == ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK) {
            LAST_START_TICK.remove(player);
        }
    }

    public static void tick(ServerPlayer player, boolean serverDestroying) {
        int lastStart = LAST_START_TICK.getOrDefault(player, -1);
        if (!MiningStaminaPolicy.active(serverDestroying, lastStart, player.f_19797_)) {
            // When digging is not active, an entry older than one tick is removed so a stale start
            // cannot count later. An entry from this tick or the one before is kept for the
            // one-tick grace in active.
            if (lastStart >= 0 && player.f_19797_ - lastStart > 1) {
                LAST_START_TICK.remove(player);
            }
            return;
        }

        String category = EquipmentCostResolvers.active().weaponCategory(player);
        double cost = MiningStaminaPolicy.costPerTick(
                EnduranceServerConfig.MINING_COST_PER_SECOND.get()
                        * EquipmentWeightResolver.miningCostMultiplier(player, player.m_21205_(), category));
        // A per-tick cost of zero or less, such as one from a zero or invalid config value, ends
        // the tick with no drain.
        if (cost <= 0.0) {
            return;
        }
        EnduranceCapabilities.get(player).ifPresent(data -> {
            // The drain never goes past the stamina left: 0.3 left and a cost of 0.5 consumes 0.3.
            // Empty stamina skips consume entirely.
            double available = Math.max(0.0, data.stamina());
            if (available <= 0.0) {
                return;
            }
            data.consume(player, Math.min(cost, available), 2);
        });
    }
}

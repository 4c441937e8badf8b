// Stand-in for Minecraft's ServerPlayerGameMode: only what this mod calls; not Mojang's code.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;

// Block breaking without blocks: only whether the player is mid-break, and where.
public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    private boolean f_9249_;
    private BlockPos destroyPos;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction direction,
            int worldHeight, int sequence) {
        switch (action) {
            case START_DESTROY_BLOCK -> {
                f_9249_ = true;
                destroyPos = pos;
            }
            case ABORT_DESTROY_BLOCK -> f_9249_ = false;
            // Finishing the block being broken ends the break.
            case STOP_DESTROY_BLOCK -> {
                if (pos.equals(destroyPos)) {
                    f_9249_ = false;
                }
            }
        }
    }

    // Breaking progress needs blocks, which this world has none of.
    public void tick() {
    }

    public boolean isDestroyingBlock() {
        return f_9249_;
    }
}

// Stand-in for Forge's PacketDistributor: only what this mod calls; not Forge's code.
package net.minecraftforge.network;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** Who a packet goes to. */
public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);

    private final NetworkDirection direction;

    private PacketDistributor(NetworkDirection direction) {
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(direction, Objects.requireNonNull(target.get(), "packet target"));
    }

    /** The way a packet goes and whom it goes to (for PLAYER, the player). */
    public record PacketTarget(NetworkDirection direction, Object target) {
    }
}

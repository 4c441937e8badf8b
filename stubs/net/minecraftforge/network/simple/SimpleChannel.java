// Stand-in for Forge's SimpleChannel: only what this mod calls; not Forge's code.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Packets by index; sending encodes, decodes and hands the copy to its handler on the receiving side. */
public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                              Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        registerMessage(index, type, encoder, decoder, handler, Optional.empty());
    }

    // A second registration of an index replaces the first, so the host can load the mod again.
    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        byIndex.values().removeIf(message -> message.type() == type);
        byIndex.put(index, new Message<>(index, type, encoder, decoder, handler, direction));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        Message<M> sent = find(message);
        if (sent.direction().isPresent() && sent.direction().get() != target.direction()) {
            throw new IllegalStateException(sent.type().getSimpleName() + " may not go " + target.direction());
        }
        buffer.m_130130_(sent.index());
        sent.encoder().accept(message, buffer);
        if (reachesTheClient(target)) {
            receive(buffer, target.direction());
        }
    }

    // One process: the host's one client is the only receiver, and takes only what is sent to its own player.
    private static boolean reachesTheClient(PacketDistributor.PacketTarget target) {
        if (!(target.target() instanceof Player player)) {
            return true;
        }
        LocalPlayer local = FMLEnvironment.dist == Dist.CLIENT ? Minecraft.m_91087_().f_91074_ : null;
        return local != null && local.m_20148_().equals(player.m_20148_());
    }

    /**
     * The direction argument is ignored and the handler gets a bare Context with no sender,
     * whereas Forge's context reports the packet's direction and, on the server, the player who
     * sent it.
     */
    private <M> void receive(FriendlyByteBuf buffer, NetworkDirection direction) {
        @SuppressWarnings("unchecked")
        Message<M> received = (Message<M>) byIndex.get(buffer.m_130242_());
        M decoded = received.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context();
        // The handler runs inside send(), before send() returns and on the sender's thread,
        // whereas Forge hands a received packet to its handler later, on the receiving side's
        // network thread.
        received.handler().accept(decoded, () -> context);
    }

    @SuppressWarnings("unchecked")
    private <M> Message<M> find(M message) {
        for (Message<?> registered : byIndex.values()) {
            if (registered.type() == message.getClass()) {
                return (Message<M>) registered;
            }
        }
        throw new IllegalArgumentException("No message registered on " + name + " for " + message.getClass().getName());
    }
}

// Stand-in for Minecraft's ServerPlayer: only what this mod calls; not Mojang's code.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    // What the server sent to this player's screen, in order.
    public final List<Component> shownMessages = new ArrayList<>();

    public ServerPlayer(ServerLevel level, UUID id) {
        super(level, id);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public void m_5661_(Component message, boolean overlay) {
        shownMessages.add(message);
    }
}

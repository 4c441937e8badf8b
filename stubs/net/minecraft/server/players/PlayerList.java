// Stand-in for Minecraft's PlayerList: only what this mod calls; not Mojang's code.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    // The live list: the server adds and removes players here.
    public List<ServerPlayer> m_11314_() {
        return players;
    }
}

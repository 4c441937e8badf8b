// Stand-in for Minecraft's Level: only what this mod calls; not Mojang's code.
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

public abstract class Level {
    public final boolean f_46443_;
    private final GameRules gameRules = new GameRules();
    private long gameTime;

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public long m_46467_() {
        return gameTime;
    }

    // One game tick passes.
    public void tickTime() {
        gameTime++;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    // Only a server-side level has a server.
    public MinecraftServer m_7654_() {
        return null;
    }
}

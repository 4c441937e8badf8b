// Stand-in for Minecraft's MinecraftServer: only what this mod calls; not Mojang's code.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer implements Executor {
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> pendingTasks = new ArrayDeque<>();

    public PlayerList m_6846_() {
        return playerList;
    }

    // Tasks wait for the server loop's next runAllTasks, as work handed to the server thread does.
    @Override
    public void execute(Runnable task) {
        pendingTasks.add(task);
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            task.run();
        }
    }
}

// Stand-in for Minecraft's LocalPlayer: only what this mod calls; not Mojang's code.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.world.level.Level;

// The client's own player.
public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public LocalPlayer(Level level, UUID id) {
        super(level, id);
    }
}

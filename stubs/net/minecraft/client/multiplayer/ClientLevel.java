// Stand-in for Minecraft's ClientLevel: only what this mod calls; not Mojang's code.
package net.minecraft.client.multiplayer;

// The client's copy of the level the local player is in.
public class ClientLevel extends net.minecraft.world.level.Level {
    public ClientLevel() {
        super(true);
    }
}

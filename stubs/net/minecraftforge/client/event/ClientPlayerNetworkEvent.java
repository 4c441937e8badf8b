// Stand-in for Forge's ClientPlayerNetworkEvent: only what this mod calls; not Forge's code.
package net.minecraftforge.client.event;

public abstract class ClientPlayerNetworkEvent extends net.minecraftforge.eventbus.api.Event {
    // Posted when the client's player is replaced, as on respawn or dimension change.
    public static class Clone extends ClientPlayerNetworkEvent {
    }

    // Posted when the client leaves a server.
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}

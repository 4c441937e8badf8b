// Stand-in for Forge's NetworkEvent: only what this mod calls; not Forge's code.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {
    /** What a packet handler knows about the packet it handles. */
    public static class Context {
        private boolean packetHandled;

        /** The host has one thread, so the work runs at once, as on the receiving side's main thread. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }
    }
}

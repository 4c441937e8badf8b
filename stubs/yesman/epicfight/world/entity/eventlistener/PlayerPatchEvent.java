// Stand-in for Epic Fight's player events: only what this mod calls; not that mod's code.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** What a player's listeners receive; any of them may cancel it. */
public class PlayerPatchEvent {
    private final PlayerPatch<?> playerPatch;
    private boolean canceled;

    public PlayerPatchEvent(PlayerPatch<?> playerPatch) {
        this.playerPatch = playerPatch;
    }

    public PlayerPatch<?> getPlayerPatch() {
        return playerPatch;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public static class BasicAttackEvent extends PlayerPatchEvent {
        public BasicAttackEvent(PlayerPatch<?> playerPatch) {
            super(playerPatch);
        }
    }

    public static class ActionEvent extends PlayerPatchEvent {
        private final AssetAccessor<?> animation;

        public ActionEvent(PlayerPatch<?> playerPatch, AssetAccessor<?> animation) {
            super(playerPatch);
            this.animation = animation;
        }

        public AssetAccessor<?> getAnimation() {
            return animation;
        }
    }
}

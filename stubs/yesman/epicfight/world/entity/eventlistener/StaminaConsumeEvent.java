// Stand-in for Epic Fight's StaminaConsumeEvent: only what this mod calls; not that mod's code.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class StaminaConsumeEvent extends PlayerPatchEvent {
    private float amount;

    public StaminaConsumeEvent(PlayerPatch<?> playerPatch, float amount) {
        super(playerPatch);
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}

// Stand-in for Epic Fight's SkillConsumeEvent: only what this mod calls; not that mod's code.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class SkillConsumeEvent extends PlayerPatchEvent {
    private final Skill skill;
    private float amount;

    public SkillConsumeEvent(PlayerPatch<?> playerPatch, Skill skill, float amount) {
        super(playerPatch);
        this.skill = skill;
        this.amount = amount;
    }

    public Skill getSkill() {
        return skill;
    }

    public Skill.Resource getResourceType() {
        return skill.getResourceType();
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}

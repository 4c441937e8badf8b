// Stand-in for Epic Fight's SkillContainer: only what this mod calls; not that mod's code.
package yesman.epicfight.skill;

/** The skill equipped in one slot, if any. */
public class SkillContainer {
    private Skill skill;

    public Skill getSkill() {
        return skill;
    }

    public void setSkill(Skill skill) {
        this.skill = skill;
    }
}

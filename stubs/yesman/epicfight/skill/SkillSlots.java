// Stand-in for Epic Fight's SkillSlots: only what this mod calls; not that mod's code.
package yesman.epicfight.skill;

public enum SkillSlots implements SkillSlot {
    GUARD
}

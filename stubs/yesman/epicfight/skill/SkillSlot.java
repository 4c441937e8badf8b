// Stand-in for Epic Fight's SkillSlot: only what this mod calls; not that mod's code.
package yesman.epicfight.skill;

/** A place on a player where one skill is equipped. */
public interface SkillSlot {
}

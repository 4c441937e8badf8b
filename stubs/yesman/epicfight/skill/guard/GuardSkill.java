// Stand-in for Epic Fight's GuardSkill: only what this mod calls; not that mod's code.
package yesman.epicfight.skill.guard;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.skill.Skill;

/** Blocking hits; each blocked hit costs stamina. */
public class GuardSkill extends Skill {
    public GuardSkill(ResourceLocation registryName) {
        super(registryName, Resource.STAMINA);
    }
}

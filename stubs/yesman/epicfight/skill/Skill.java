// Stand-in for Epic Fight's Skill: only what this mod calls; not that mod's code.
package yesman.epicfight.skill;

import net.minecraft.resources.ResourceLocation;

public class Skill {
    /** What using the skill draws on. */
    public enum Resource {
        NONE, STAMINA, COOLDOWN
    }

    private final ResourceLocation registryName;
    private final Resource resource;

    public Skill(ResourceLocation registryName, Resource resource) {
        this.registryName = registryName;
        this.resource = resource;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public Resource getResourceType() {
        return resource;
    }
}

// Stand-in for Epic Fight's EpicFightCapabilities: only what this mod calls; not that mod's code.
package yesman.epicfight.world.capabilities;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** Gives every player a PlayerPatch and every other living entity a LivingEntityPatch. */
@Mod.EventBusSubscriber(modid = "epicfight")
public final class EpicFightCapabilities {
    public static final Capability<EntityPatch<?>> CAPABILITY_ENTITY = CapabilityManager.get(new CapabilityToken<>() {
    });
    private static final ResourceLocation ID = new ResourceLocation("epicfight", "entity_patch");

    private EpicFightCapabilities() {
    }

    public static <T extends EntityPatch<?>> T getEntityPatch(Entity entity, Class<T> type) {
        Object patch = entity == null ? null : entity.getCapability(CAPABILITY_ENTITY).orElse(null);
        return type.isInstance(patch) ? type.cast(patch) : null;
    }

    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<Entity> event) {
        EntityPatch<?> patch = event.getObject() instanceof Player player ? new PlayerPatch<>(player)
                : event.getObject() instanceof LivingEntity living ? new LivingEntityPatch<>(living) : null;
        if (patch != null) {
            LazyOptional<EntityPatch<?>> optional = LazyOptional.of(() -> patch);
            event.addCapability(ID, new ICapabilityProvider() {
                @Override
                public <T> LazyOptional<T> getCapability(Capability<T> capability, net.minecraft.core.Direction side) {
                    return CAPABILITY_ENTITY.orEmpty(capability, optional);
                }
            });
        }
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        LivingEntityPatch<?> patch = getEntityPatch(event.getEntity(), LivingEntityPatch.class);
        if (patch != null) {
            patch.tick();
        }
    }
}

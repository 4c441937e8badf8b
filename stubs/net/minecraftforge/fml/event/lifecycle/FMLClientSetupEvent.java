// Stand-in for Forge's mod loader (FML)'s FMLClientSetupEvent: only what this mod calls; not Forge's code.
package net.minecraftforge.fml.event.lifecycle;

/** Posted on the mod bus on the client once the mod's registries and configs are ready. */
public class FMLClientSetupEvent extends net.minecraftforge.eventbus.api.Event {
}

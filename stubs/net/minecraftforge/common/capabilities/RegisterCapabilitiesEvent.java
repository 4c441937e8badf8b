// Stand-in for Forge's RegisterCapabilitiesEvent: only what this mod calls; not Forge's code.
package net.minecraftforge.common.capabilities;

public class RegisterCapabilitiesEvent extends net.minecraftforge.eventbus.api.Event {
    public <T> void register(Class<T> type) {
        CapabilityManager.byName(type.getName());
    }
}

// Stand-in for Minecraft's Brain: only what this mod calls; not Mojang's code.
package net.minecraft.world.entity.ai;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

// Memories exist only for the types the brain was made with; values may be empty.
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Optional<?>> memories = new HashMap<>();

    public Brain(Collection<? extends MemoryModuleType<?>> memoryTypes) {
        memoryTypes.forEach(type -> memories.put(type, Optional.empty()));
    }

    public boolean m_21876_(MemoryModuleType<?> type, MemoryStatus status) {
        Optional<?> value = memories.get(type);
        if (value == null) {
            return false;
        }
        return status == MemoryStatus.REGISTERED
                || (status == MemoryStatus.VALUE_PRESENT) == value.isPresent();
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) {
        Optional<?> value = memories.get(type);
        if (value == null) {
            throw new IllegalStateException("Unregistered memory fetched: " + type);
        }
        return (Optional<U>) value;
    }

    /**
     * Vanilla Minecraft erases the memory when handed an empty collection; this stub stores the
     * empty collection as a present value.
     */
    public <U> void m_21879_(MemoryModuleType<U> type, U value) {
        if (memories.containsKey(type)) {
            memories.put(type, Optional.ofNullable(value));
        }
    }

    public void m_21936_(MemoryModuleType<?> type) {
        if (memories.containsKey(type)) {
            memories.put(type, Optional.empty());
        }
    }
}

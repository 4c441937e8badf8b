// Stand-in for Epic Fight's PlayerEventListener: only what this mod calls; not that mod's code.
package yesman.epicfight.world.entity.eventlistener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/** A player's listeners per event type, one per id, run highest priority first. */
public class PlayerEventListener {
    public enum EventType {
        SKILL_CONSUME_EVENT, BASIC_ATTACK_EVENT, STAMINA_CONSUME_EVENT, ACTION_EVENT_SERVER
    }

    private record Entry(UUID id, Consumer<PlayerPatchEvent> listener, int priority) {
    }

    private final Map<EventType, List<Entry>> listeners = new EnumMap<>(EventType.class);

    @SuppressWarnings("unchecked")
    public void addEventListener(EventType type, UUID id, Consumer<?> listener, int priority) {
        List<Entry> entries = listeners.computeIfAbsent(type, ignored -> new ArrayList<>());
        entries.removeIf(entry -> entry.id().equals(id));
        entries.add(new Entry(id, (Consumer<PlayerPatchEvent>) listener, priority));
        entries.sort(Comparator.comparingInt(Entry::priority).reversed());
    }

    /** True when a listener cancelled the event. */
    public boolean triggerEvents(EventType type, PlayerPatchEvent event) {
        for (Entry entry : List.copyOf(listeners.getOrDefault(type, List.of()))) {
            entry.listener().accept(event);
        }
        return event.isCanceled();
    }
}

// Stand-in for Minecraft's GameRules: only what this mod calls; not Mojang's code.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class GameRules {
    // Every rule registered so far, by key; each level's GameRules makes its values from these.
    private static final Map<Key<?>, Type<?>> RULE_TYPES = new HashMap<>();

    public static final Key<BooleanValue> RULE_NATURAL_REGENERATION =
            register("naturalRegeneration", Category.PLAYER, BooleanValue.create(true));

    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    public static <T extends Value<T>> Key<T> register(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        if (RULE_TYPES.putIfAbsent(key, type) != null) {
            throw new IllegalStateException("Duplicate game rule registration for " + name);
        }
        return key;
    }

    // A rule registered after this level was made starts at its default on first use.
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        return (T) rules.computeIfAbsent(key, ignored -> {
            Type<?> type = RULE_TYPES.get(key);
            if (type == null) {
                // An unregistered key throws here; Minecraft's lookup gives null instead.
                throw new IllegalArgumentException("Unknown game rule " + key);
            }
            return type.factory.get();
        });
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public int m_46215_(Key<IntegerValue> key) {
        return getRule(key).get();
    }

    public enum Category {
        PLAYER, MISC
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Category category;

        Key(String id, Category category) {
            this.id = id;
            this.category = category;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key<?> key && id.equals(key.id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        /**
         * Adds the category, unlike Minecraft, whose key gives only the id.
         */
        @Override
        public String toString() {
            return id + " (" + category + ")";
        }
    }

    public static final class Type<T extends Value<T>> {
        private final Supplier<T> factory;

        Type(Supplier<T> factory) {
            this.factory = factory;
        }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static final class IntegerValue extends Value<IntegerValue> {
        private int value;

        private IntegerValue(int value) {
            this.value = value;
        }

        public static Type<IntegerValue> create(int defaultValue) {
            return new Type<>(() -> new IntegerValue(defaultValue));
        }

        public int get() {
            return value;
        }

        /**
         * Takes no server and runs no change callback, unlike Minecraft's set, which takes the
         * server and notifies the rule's listener.
         */
        public void set(int value) {
            this.value = value;
        }
    }

    public static final class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        private BooleanValue(boolean value) {
            this.value = value;
        }

        public static Type<BooleanValue> create(boolean defaultValue) {
            return new Type<>(() -> new BooleanValue(defaultValue));
        }

        public boolean get() {
            return value;
        }

        /**
         * Likewise takes no server, so no change callback runs.
         */
        public void set(boolean value) {
            this.value = value;
        }
    }
}

// Stand-in for Forge's ForgeConfigSpec: only what this mod calls; not Forge's code.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

/** A config's layout: each value's path, default, comment and allowed values, bound to one TOML file once loaded. */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> levelComments;
    private final Config spec = Config.inMemoryUniversal();
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> levelComments) {
        this.values = values;
        this.levelComments = levelComments;
        values.forEach(value -> value.spec = this);
        values.forEach(value -> spec.set(value.path, new ValueSpec(value.comment)));
    }

    public boolean isLoaded() {
        return config != null;
    }

    public void save() {
        requireLoaded().save();
    }

    /** Each value's ValueSpec under the value's path. */
    public UnmodifiableConfig getSpec() {
        return spec.unmodifiable();
    }

    /**
     * Binds the spec to a loaded file (null unbinds it). Missing values get their defaults, values of the
     * wrong type their defaults, values out of range the nearest bound, unknown keys are dropped and
     * comments restored; the file is saved when anything changed.
     */
    public void setConfig(CommentedFileConfig file) {
        if (config != null && config != file) {
            config.close();
        }
        config = file;
        if (file == null) {
            return;
        }
        boolean changed = false;
        for (ConfigValue<?> value : values) {
            Object raw = file.get(value.path);
            Object corrected = raw == null ? value.defaultValue : value.corrector.apply(raw);
            if (corrected != raw) {
                file.set(value.path, corrected);
                changed = true;
            }
            changed |= setComment(file, value.path, value.comment);
        }
        for (Map.Entry<List<String>, String> level : levelComments.entrySet()) {
            changed |= setComment(file, level.getKey(), level.getValue());
        }
        changed |= dropUnknown(file, new ArrayList<>());
        if (changed) {
            file.save();
        }
    }

    private static boolean setComment(CommentedConfig file, List<String> path, String comment) {
        if (Objects.equals(file.getComment(path), comment)) {
            return false;
        }
        file.setComment(path, comment);
        return true;
    }

    private boolean dropUnknown(UnmodifiableConfig level, List<String> prefix) {
        boolean changed = false;
        for (UnmodifiableConfig.Entry entry : List.copyOf(level.entrySet())) {
            List<String> path = new ArrayList<>(prefix);
            path.add(entry.getKey());
            boolean known = values.stream().anyMatch(value -> value.path.equals(path));
            boolean section = values.stream().anyMatch(value -> value.path.size() > path.size()
                    && value.path.subList(0, path.size()).equals(path));
            if (section && entry.getValue() instanceof UnmodifiableConfig child) {
                changed |= dropUnknown(child, path);
            } else if (!known) {
                config.remove(path);
                changed = true;
            }
        }
        return changed;
    }

    private CommentedFileConfig requireLoaded() {
        if (config == null) {
            throw new IllegalStateException("Config is not loaded");
        }
        return config;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new HashMap<>();
        private final List<String> comment = new ArrayList<>();

        /** Comment lines for the next value or section. */
        public Builder comment(String... lines) {
            comment.addAll(List.of(lines));
            return this;
        }

        public Builder push(String name) {
            currentPath.addAll(List.of(name.split("\\.")));
            if (!comment.isEmpty()) {
                levelComments.put(List.copyOf(currentPath), takeComment(null));
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalStateException("Cannot pop " + count + " levels from " + currentPath);
            }
            currentPath.subList(currentPath.size() - count, currentPath.size()).clear();
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, takeComment(null),
                    raw -> raw instanceof Boolean ? raw : defaultValue));
        }

        /**
         * Nothing checks that min is at most max, unlike Forge, whose range throws an
         * IllegalArgumentException when min exceeds max.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            String range = max == Integer.MAX_VALUE ? "> " + min : min == Integer.MIN_VALUE ? "< " + max : min + " ~ " + max;
            return add(new IntValue(path(name), defaultValue, takeComment(range),
                    raw -> raw instanceof Integer number ? clamp(number, min, max) : defaultValue));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, takeComment(min + " ~ " + max),
                    raw -> raw instanceof Double number ? clamp(number, min, max) : defaultValue));
        }

        /** A list whose elements must each pass the validator; failing elements are dropped. */
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                                                            Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(name), defaultValue, takeComment(null), raw -> {
                if (!(raw instanceof List<?> list)) {
                    return defaultValue;
                }
                // An empty list, or one that filtering leaves empty, stays empty here, unlike
                // Forge, which puts the default back in either case.
                return list.stream().allMatch(elementValidator) ? raw
                        : new ArrayList<>(list.stream().filter(elementValidator).toList());
            }));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values), Map.copyOf(levelComments));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.addAll(List.of(name.split("\\.")));
            return List.copyOf(path);
        }

        private String takeComment(String range) {
            if (range != null) {
                comment.add("Range: " + range);
            }
            String text = comment.isEmpty() ? null : String.join("\n", comment);
            comment.clear();
            return text;
        }

        // The same instance when in range, so setConfig sees that nothing changed.
        private static <N extends Comparable<N>> Object clamp(N value, N min, N max) {
            return value.compareTo(min) < 0 ? min : value.compareTo(max) > 0 ? max : value;
        }
    }

    /** What the spec knows of one value: here, its comment (with any "Range:" line). */
    public static class ValueSpec {
        /**
         * Keeps only the comment, unlike Forge's ValueSpec, which also holds the default, the
         * value's class, its range and its validator.
         */
        private final String comment;

        ValueSpec(String comment) {
            this.comment = comment;
        }

        public String getComment() {
            return comment;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final UnaryOperator<Object> corrector;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment, UnaryOperator<Object> corrector) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.corrector = corrector;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** The file's value; the default while the config is not loaded. */
        @Override
        public T get() {
            Object raw = spec == null || spec.config == null ? null : spec.config.get(path);
            return raw == null ? defaultValue : convert(raw);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        public void set(T value) {
            if (spec == null) {
                throw new IllegalStateException("Config value " + path + " is not part of a built spec");
            }
            spec.requireLoaded().set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue, String comment, UnaryOperator<Object> corrector) {
            super(path, defaultValue, comment, corrector);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer defaultValue, String comment, UnaryOperator<Object> corrector) {
            super(path, defaultValue, comment, corrector);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double defaultValue, String comment, UnaryOperator<Object> corrector) {
            super(path, defaultValue, comment, corrector);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}

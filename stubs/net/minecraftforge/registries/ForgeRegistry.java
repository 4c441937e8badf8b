// Stand-in for Forge's ForgeRegistry: only what this mod calls; not Forge's code.
package net.minecraftforge.registries;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Names to values and back, in registration order, plus the tags bound to this registry. */
public class ForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> names = new IdentityHashMap<>();
    private Map<TagKey<V>, Set<V>> tags = Map.of();

    ForgeRegistry(ResourceKey<Registry<V>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    /** A later value under the same name replaces the earlier one, as Forge's overrides do. */
    public void register(ResourceLocation name, V value) {
        V previous = values.put(name, value);
        if (previous != null) names.remove(previous);
        names.put(value, name);
    }

    public ResourceLocation getKey(V value) {
        return names.get(value);
    }

    /** Unknown names give the registry's default (air for items), or null without one. */
    public V getValue(ResourceLocation name) {
        V value = values.get(name);
        return value != null || defaultKey == null ? value : values.get(defaultKey);
    }

    public boolean containsKey(ResourceLocation name) {
        return values.containsKey(name);
    }

    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        return values.entrySet().stream()
                .map(entry -> new AbstractMap.SimpleImmutableEntry<>(
                        ResourceKey.create(key, entry.getKey()), entry.getValue()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /** Replaces every tag of this registry, as a tag reload does. */
    public void bindTags(Map<TagKey<V>, ? extends Collection<? extends V>> bound) {
        Map<TagKey<V>, Set<V>> copy = new HashMap<>();
        bound.forEach((tag, members) -> {
            Set<V> set = Collections.newSetFromMap(new IdentityHashMap<>());
            set.addAll(members);
            copy.put(tag, set);
        });
        tags = copy;
    }

    public boolean isTagged(TagKey<V> tag, V value) {
        Set<V> members = tags.get(tag);
        return members != null && members.contains(value);
    }
}

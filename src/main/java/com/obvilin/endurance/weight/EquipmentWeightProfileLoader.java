/*
 * Loads equipment weights in kilograms from JSON resources under "equipment_weights" and from
 * config override strings, and answers lookups for a stack in a given slot. resolve checks a cache
 * keyed by item and then slot. On a miss it reads the installed server snapshot when one is
 * active; otherwise it walks a local chain: config items, config tags newest first, JSON items,
 * then JSON tags in load order. Every reload path (apply, reloadConfigOverrides, installing or
 * clearing a snapshot) ends up calling clearCaches so that stale answers are dropped.
 * createServerSnapshot flattens the local chain into a sorted list, and installServerSnapshot
 * rebuilds that list into an immutable map.
 */
package com.obvilin.endurance.weight;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

public final class EquipmentWeightProfileLoader extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    /**
     * Filled only by loadEntry during apply; when several JSON entries name the same item, the
     * last one loaded replaces the earlier ones.
     */
    private static final Map<Item, WeightProfile> ITEM_PROFILES = new HashMap<>();
    /**
     * Kept in load order because resolution returns the first matching tag, so order decides which
     * tag wins.
     */
    private static final List<TagProfile> TAG_PROFILES = new ArrayList<>();
    /**
     * Replaced whole with immutable copies and never mutated, so a reader sees either the old set
     * or the new set as a unit.
     */
    private static volatile Map<Item, WeightProfile> CONFIG_ITEMS = Map.of();
    private static volatile List<TagProfile> CONFIG_TAGS = List.of();
    /**
     * Maps item to slot to kilograms; while SERVER_SNAPSHOT_ACTIVE is set, local data is ignored
     * and any item missing here resolves to empty.
     */
    private static volatile Map<Item, Map<EquipmentSlot, Double>> SERVER_SYNCED_WEIGHTS = Map.of();
    private static volatile boolean SERVER_SNAPSHOT_ACTIVE;
    /**
     * Caches empty results as well, so items without a weight are not re-resolved; the map is
     * swapped out rather than cleared.
     */
    private static volatile Map<Item, Map<EquipmentSlot, OptionalDouble>> CACHE = new ConcurrentHashMap<>();

    public EquipmentWeightProfileLoader() {
        super(GSON, "equipment_weights");
    }

    /**
     * A null stack, or one for which m_41619_ is true, resolves to empty and is never cached.
     */
    public static OptionalDouble resolve(ItemStack stack, EquipmentSlot slot) {
        if (stack == null || stack.m_41619_()) return OptionalDouble.empty();
        Map<EquipmentSlot, OptionalDouble> slots =
                CACHE.get(stack.m_41720_());
        if (slots == null) slots = CACHE.computeIfAbsent(
                stack.m_41720_(), ignored -> new ConcurrentHashMap<>());
        var result = slots.get(slot);
        // Null here means no entry is stored yet; a stored OptionalDouble.empty() counts as a
        // cached answer.
        if (result == null) {
            result = resolveUncached(stack, slot);
            slots.put(slot, result);
        }
        return result;
    }

    private static OptionalDouble resolveUncached(ItemStack stack, EquipmentSlot slot) {
        // No fallback to local profiles: a server snapshot fully replaces them, even for items it
        // omits.
        if (SERVER_SNAPSHOT_ACTIVE) {
            var synced = SERVER_SYNCED_WEIGHTS.get(stack.m_41720_());
            if (synced == null) {
                return OptionalDouble.empty();
            }

            Double kilograms = synced.get(slot);
            return kilograms == null ? OptionalDouble.empty() : OptionalDouble.of(kilograms);
        }

        return resolveLocalExplicitUncached(stack, slot);
    }

    private static OptionalDouble resolveLocalExplicitUncached(ItemStack stack, EquipmentSlot slot) {
        // Within a profile, a slot value wins over the profile's default weight; if neither
        // exists, the search falls through to the next source.
        WeightProfile directConfig = CONFIG_ITEMS.get(stack.m_41720_());
        if (directConfig != null) {
            var value = directConfig.weight(slot);
            if (value.isPresent()) return value;
        }
        // Later config tag entries take precedence over earlier ones.
        var configTags = CONFIG_TAGS;
        // Walks backwards, so with overrides "#a|2" then "#b|3" and an item in both tags, the
        // result is 3.
        for (int i = configTags.size() - 1; i >= 0; i--) {
            var entry = configTags.get(i);
            if (stack.m_204117_(entry.tag())) {
                var value = entry.profile().weight(slot);
                if (value.isPresent()) return value;
            }
        }

        WeightProfile direct = ITEM_PROFILES.get(stack.m_41720_());
        if (direct != null) {
            var value = direct.weight(slot);
            if (value.isPresent()) return value;
        }
        // Walks forwards, so the first matching JSON tag wins, the reverse of config tags; the
        // order comes from the sorted file ids in apply.
        for (var entry : TAG_PROFILES) {
            if (stack.m_204117_(entry.tag())) {
                var value = entry.profile().weight(slot);
                if (value.isPresent()) return value;
            }
        }
        return OptionalDouble.empty();
    }
    /**
     * Entries are sorted by id string so the snapshot has the same order on every run. Each item
     * is probed through its default stack, and only slots with a value are emitted.
     */
    public static List<SyncedEquipmentWeight> createServerSnapshot() {
        List<SyncedEquipmentWeight> snapshot = new ArrayList<>();
        ForgeRegistries.ITEMS.getEntries().stream()
                .sorted((left, right) -> left.getKey().m_135782_().compareTo(right.getKey().m_135782_()))
                .forEach(entry -> {
                    ItemStack stack = entry.getValue().m_7968_();
                    for (EquipmentSlot slot : EquipmentSlot.values()) {
                        // Bypasses both the cache and any installed snapshot, so the list reflects
                        // this side's own config and JSON data.
                        var value = resolveLocalExplicitUncached(stack, slot);
                        if (value.isPresent()) {
                            snapshot.add(new SyncedEquipmentWeight(
                                    entry.getKey().m_135782_(), slot, value.getAsDouble()));
                        }
                    }
                });
        return List.copyOf(snapshot);
    }

    /**
     * Entries with a null id or slot, a non-finite or negative weight, or an id the registry
     * lookup returns null for are dropped; for a repeated item and slot, the later entry wins.
     */
    public static void installServerSnapshot(List<SyncedEquipmentWeight> entries) {
        Map<Item, EnumMap<EquipmentSlot, Double>> mutable = new LinkedHashMap<>();
        for (SyncedEquipmentWeight entry : entries) {
            if (entry == null || entry.itemId() == null || entry.slot() == null
                    || !Double.isFinite(entry.kilograms()) || entry.kilograms() < 0.0D) {
                continue;
            }
            Item item = ForgeRegistries.ITEMS.getValue(entry.itemId());
            if (item == null) continue;
            mutable.computeIfAbsent(item, ignored -> new EnumMap<>(EquipmentSlot.class))
                    .put(entry.slot(), entry.kilograms());
        }
        Map<Item, Map<EquipmentSlot, Double>> installed = new LinkedHashMap<>();
        // Each per-item slot map is made immutable before the outer map is published.
        mutable.forEach((item, slots) -> installed.put(item, Map.copyOf(slots)));
        SERVER_SYNCED_WEIGHTS = Map.copyOf(installed);
        // The map is written before the flag, and both are volatile, so a reader that sees the
        // flag set also sees the new map; the cache is cleared afterwards to drop answers computed
        // from the old state.
        SERVER_SNAPSHOT_ACTIVE = true;
        clearCaches();
        // The count logged is the number of entries received, including skipped ones.
        LOGGER.info("Installed {} server-authoritative equipment weight entries", entries.size());
    }

    /**
     * Returns lookups to the local chain; without clearCaches, cached snapshot answers would
     * persist.
     */
    public static void clearServerSnapshot() {
        SERVER_SYNCED_WEIGHTS = Map.of();
        SERVER_SNAPSHOT_ACTIVE = false;
        clearCaches();
    }


    /**
     * Each entry reads "id|kilograms" or "#tag|kilograms", optionally followed by "|slot=name".
     * For example, "minecraft:iron_chestplate|8.5|slot=chest" stores CHEST=8.5 with no default
     * weight, while "#forge:armors|3" sets 3 as the default for every slot. Bad entries are logged
     * and skipped; the rest still load.
     */
    public static void reloadConfigOverrides() {
        Map<Item, WeightProfile> items = new HashMap<>();
        List<TagProfile> tags = new ArrayList<>();
        List<? extends String> entries = EnduranceServerConfig.EQUIPMENT_WEIGHT_OVERRIDES.get();
        for (int index = 0; index < entries.size(); index++) {
            String raw = entries.get(index);
            // The -1 limit keeps trailing empty fields, which the option loop then ignores; a null
            // entry yields zero fields and fails the length check.
            String[] fields = raw == null ? new String[0] : raw.split("\\|", -1);
            if (fields.length < 2) {
                warnConfig(index, raw, "expected item_or_#tag|kilograms");
                continue;
            }

            final double kilograms;
            try {
                // parseDouble accepts "NaN" and "Infinity", which is why a finiteness check
                // follows.
                kilograms = Double.parseDouble(fields[1].trim());
            } catch (NumberFormatException invalidNumber) {
                warnConfig(index, raw, "kilograms is not a number");
                continue;
            }
            if (!Double.isFinite(kilograms) || kilograms < 0.0D) {
                warnConfig(index, raw, "kilograms must be finite and non-negative");
                continue;
            }

            EquipmentSlot slot = null;
            boolean optionsValid = true;
            // If several slot options are given, the last valid one wins.
            for (int optionIndex = 2; optionIndex < fields.length; optionIndex++) {
                String option = fields[optionIndex].trim();
                if (option.isEmpty()) continue;
                int separator = option.indexOf('=');
                // Rejects options with no key (such as "=chest") and options with no value (such
                // as "slot=").
                if (separator <= 0 || separator == option.length() - 1) {
                    optionsValid = false;
                    break;
                }
                String key = option.substring(0, separator).trim()
                        .toLowerCase(Locale.ROOT);
                String value = option.substring(separator + 1).trim();
                if (!"slot".equals(key)) {
                    optionsValid = false;
                    break;
                }
                slot = parseSlot(value);
                if (slot == null) {
                    optionsValid = false;
                    break;
                }
            }
            if (!optionsValid) {
                warnConfig(index, raw, "optional field must be slot=head/chest/legs/feet");
                continue;
            }

            String selector = fields[0].trim();
            boolean tagSelector = selector.startsWith("#");
            String idText = tagSelector ? selector.substring(1).trim() : selector;
            ResourceLocation id = ResourceLocation.m_135820_(idText);
            if (id == null) {
                warnConfig(index, raw, "invalid item or tag id");
                continue;
            }
            EnumMap<EquipmentSlot, Double> slots = new EnumMap<>(EquipmentSlot.class);
            if (slot != null) {
                slots.put(slot, kilograms);
            }
            WeightProfile profile = new WeightProfile(
                    slot == null ? kilograms : null, slots);
            if (tagSelector) {
                // Tag ids are not checked against any registry; membership is only tested at
                // lookup time.
                tags.add(new TagProfile(TagKey.m_203882_(Registries.f_256913_, id), profile));
            } else {
                // Unknown item ids are rejected here; for duplicate item entries, the later one
                // replaces the earlier one.
                if (!ForgeRegistries.ITEMS.containsKey(id)) {
                    warnConfig(index, raw, "unknown item id");
                    continue;
                }
                items.put(ForgeRegistries.ITEMS.getValue(id), profile);
            }
        }
        // The new maps are published before clearCaches, so recomputed lookups read the new
        // overrides.
        CONFIG_ITEMS = Map.copyOf(items);
        CONFIG_TAGS = List.copyOf(tags);
        clearCaches();
        LOGGER.info("Loaded {} Endurance item weight overrides and {} tag overrides",
                items.size(), tags.size());
    }

    /**
     * Swapping in a fresh map lets lookups already holding the old map finish without errors; this
     * also clears the resolver's built-in armor cache.
     */
    public static void clearCaches() {
        CACHE = new ConcurrentHashMap<>();
        EquipmentWeightResolver.clearBuiltInArmorCache();
    }

    /**
     * Clears the JSON tables and the cache, then loads files sorted by id string. If files "a:x"
     * and "b:y" both list the same item, b:y's profile is kept; if both list a matching tag, a:x's
     * profile wins at lookup.
     */
    protected void apply(Map<ResourceLocation, JsonElement> objects,
            ResourceManager resourceManager, ProfilerFiller profiler) {
        ITEM_PROFILES.clear();
        TAG_PROFILES.clear();
        clearCaches();
        objects.entrySet().stream().sorted(Map.Entry.comparingByKey(
                        (left, right) -> left.toString().compareTo(right.toString())))
                .forEach(entry -> {
                    if (!entry.getValue().isJsonObject()) {
                        LOGGER.warn("Skipping non-object equipment weight profile {}", entry.getKey());
                        return;
                    }
                    loadEntry(entry.getKey(), entry.getValue().getAsJsonObject());
                });
        LOGGER.info("Loaded {} item and {} tag equipment weight profiles",
                ITEM_PROFILES.size(), TAG_PROFILES.size());
    }

    private static void loadEntry(ResourceLocation source, JsonObject object) {
        // An object with "entries" is treated only as a container, and its own weight fields are
        // ignored; non-object elements are skipped, and nested containers recurse.
        if (object.has("entries")) {
            for (JsonElement element : GsonHelper.m_13933_(object, "entries")) {
                if (element.isJsonObject()) loadEntry(source, element.getAsJsonObject());
            }
            return;
        }
        WeightProfile profile;
        try {
            profile = readProfile(source, object);
        } catch (JsonParseException invalid) {
            LOGGER.warn("Skipping invalid equipment weight profile {}", source);
            return;
        }
        // Null means the object has no weight fields or has an invalid value, so its items and
        // tags are not registered.
        if (profile == null) return;
        // An object, array or null element in items or tags is skipped on its own.
        if (object.has("items")) {
            for (JsonElement element : GsonHelper.m_13933_(object, "items")) {
                if (!element.isJsonPrimitive()) continue;
                String value = element.getAsString();
                // A "#" prefix in "items" registers a tag; in "tags", the prefix is optional.
                if (value.startsWith("#")) addTag(source, value.substring(1), profile);
                else addItem(source, value, profile);
            }
        }
        if (object.has("tags")) {
            for (JsonElement element : GsonHelper.m_13933_(object, "tags")) {
                if (!element.isJsonPrimitive()) continue;
                String value = element.getAsString();
                addTag(source, value.startsWith("#") ? value.substring(1) : value, profile);
            }
        }
    }

    /**
     * For {"weight":2,"weight_by_slot":{"chest":6}}, CHEST resolves to 6 and every other slot,
     * including the hands, to 2. Only the four armor slots can be set here.
     */
    private static WeightProfile readProfile(ResourceLocation source, JsonObject object) {
        Double weight = object.has("weight") ?
                GsonHelper.m_144784_(object, "weight") : null;
        EnumMap<EquipmentSlot, Double> slots = new EnumMap<>(EquipmentSlot.class);
        if (object.has("weight_by_slot")) {
            JsonObject values = GsonHelper.m_13930_(object, "weight_by_slot");
            readSlot(values, slots, EquipmentSlot.HEAD, "head", "helmet");
            readSlot(values, slots, EquipmentSlot.CHEST, "chest", "chestplate");
            readSlot(values, slots, EquipmentSlot.LEGS, "legs", "leggings");
            readSlot(values, slots, EquipmentSlot.FEET, "feet", "boots");
        }
        if (weight == null && slots.isEmpty()) return null;
        // Validation runs after everything is read, so a single bad value rejects the whole
        // profile.
        if ((weight != null && (!Double.isFinite(weight) || weight < 0.0D))
                || slots.values().stream().anyMatch(value ->
                        !Double.isFinite(value) || value < 0.0D)) {
            LOGGER.warn("Skipping invalid equipment weight profile {}", source);
            return null;
        }
        return new WeightProfile(weight, slots);
    }

    private static void readSlot(JsonObject object, EnumMap<EquipmentSlot, Double> values,
            EquipmentSlot slot, String primary, String alias) {
        // If both the primary key and its alias are present, the primary key wins.
        if (object.has(primary)) values.put(slot, GsonHelper.m_144784_(object, primary));
        else if (object.has(alias)) values.put(slot, GsonHelper.m_144784_(object, alias));
    }

    /**
     * Unknown or unparsable item ids are logged only at debug level and skipped.
     */
    private static void addItem(ResourceLocation source, String text, WeightProfile profile) {
        ResourceLocation id = ResourceLocation.m_135820_(text);
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null) {
            LOGGER.debug("Ignoring absent item {} in weight profile {}", text, source);
            return;
        }
        ITEM_PROFILES.put(item, profile);
    }

    private static void addTag(ResourceLocation source, String text, WeightProfile profile) {
        ResourceLocation id = ResourceLocation.m_135820_(text);
        if (id == null) {
            LOGGER.warn("Invalid tag {} in weight profile {}", text, source);
            return;
        }
        // Each call appends, so a tag listed twice keeps both entries, and the earlier one matches
        // first.
        TAG_PROFILES.add(new TagProfile(TagKey.m_203882_(Registries.f_256913_, id), profile));
    }

    private static EquipmentSlot parseSlot(String value) {
        // Case-insensitive, and unlike weight_by_slot it also accepts the hand slots.
        return switch (value.toLowerCase(Locale.ROOT)) {
            case "head", "helmet" -> EquipmentSlot.HEAD;
            case "chest", "chestplate" -> EquipmentSlot.CHEST;
            case "legs", "leggings" -> EquipmentSlot.LEGS;
            case "feet", "boots" -> EquipmentSlot.FEET;
            case "mainhand", "weapon" -> EquipmentSlot.MAINHAND;
            case "offhand" -> EquipmentSlot.OFFHAND;
            default -> null;
        };
    }

    /**
     * The index is the zero-based position in the config list.
     */
    private static void warnConfig(int index, String raw, String reason) {
        LOGGER.warn("Skipping equipment_weight_overrides.entries[{}] '{}': {}",
                index, raw, reason);
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> objects, ResourceManager manager,
            ProfilerFiller filler) {
        // Forwards to apply, which does all the reload work.
        apply(objects, manager, filler);
    }

    /**
     * A null weight means no default; slot values override it, and results are clamped at zero.
     */
    private record WeightProfile(Double weight, EnumMap<EquipmentSlot, Double> bySlot) {
        OptionalDouble weight(EquipmentSlot slot) {
            Double value = bySlot.getOrDefault(slot, weight);
            return value == null ?
                    OptionalDouble.empty() : OptionalDouble.of(Math.max(0.0D, value));
        }
    }
    /**
     * The per-item, per-slot record exchanged as the snapshot; its values are checked in
     * installServerSnapshot, not here.
     */
    public record SyncedEquipmentWeight(ResourceLocation itemId,
            EquipmentSlot slot, double kilograms) {}

    private record TagProfile(TagKey<Item> tag, WeightProfile profile) {}
}

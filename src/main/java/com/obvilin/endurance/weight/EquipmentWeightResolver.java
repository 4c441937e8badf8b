/*
 * Computes equipment weight in kilograms and turns it into stamina and movement multipliers. For
 * one armor piece, armorWeight tries EquipmentWeightProfileLoader first, then a per-item built-in
 * table (fixed vanilla material weights, BuiltInEquipmentWeightCompat, then garment keywords),
 * then an estimate from the piece's defense modifiers. Weapons use a loaded profile or the
 * WeaponStandard of the category found by classifyWeapon. equippedArmorWeight sums the four armor
 * slots, loadFactor scales that sum against configured values, and the entity multipliers combine
 * the result with LightArmorMobilityResolver. The only shared state is a concurrent per-item cache
 * of built-in weights, emptied by clearBuiltInArmorCache.
 */
package com.obvilin.endurance.weight;

import com.google.common.collect.Multimap;
import com.obvilin.endurance.config.EnduranceServerConfig;
import com.obvilin.endurance.mobility.LightArmorMobilityResolver;

import java.util.Locale;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.registries.ForgeRegistries;

public final class EquipmentWeightResolver {
    /**
     * The four slots that equippedArmorWeight sums and that each cached built-in array is filled
     * for.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
        EquipmentSlot.HEAD,
        EquipmentSlot.CHEST,
        EquipmentSlot.LEGS,
        EquipmentSlot.FEET
    };
    /**
     * Holds one array per item, indexed by EquipmentSlot ordinal. A negative entry means no fixed
     * weight is known for that slot, so armorWeight falls through to the defense-based estimate.
     */
    private static final Map<Item, double[]> BUILT_IN_ARMOR_WEIGHTS = new ConcurrentHashMap<>();

    private EquipmentWeightResolver() {}

    public static double armorWeight(ItemStack stack, EquipmentSlot slot) {
        // With the weight feature switched off, or for a null or rejected stack or slot, the piece
        // weighs nothing. Every load-based multiplier then sees zero weight.
        if (!enabled() || stack == null || stack.m_41619_() || !slot.m_254934_()) {
            return 0.0;
        }

        // A loaded profile wins over every built-in rule and is returned without the clamp applied
        // to estimates.
        OptionalDouble profile = EquipmentWeightProfileLoader.resolve(stack, slot);
        if (profile.isPresent()) {
            return profile.getAsDouble();
        }

        // The cache is keyed by item, not by stack. Values computed from the first stack seen for
        // an item serve every later stack of that item until clearBuiltInArmorCache runs.
        double[] builtIn = BUILT_IN_ARMOR_WEIGHTS.get(stack.m_41720_());
        if (builtIn == null) {
            builtIn = new double[EquipmentSlot.values().length];
            for (EquipmentSlot armorSlot : ARMOR_SLOTS) {
                builtIn[armorSlot.ordinal()] = builtInArmorWeight(stack, armorSlot);
            }
            // Two threads may build an array for the same item at once. putIfAbsent keeps the
            // first stored array, so all callers read the same values.
            double[] existing = BUILT_IN_ARMOR_WEIGHTS.putIfAbsent(stack.m_41720_(), builtIn);
            if (existing != null) {
                builtIn = existing;
            }
        }
        double fixed = builtIn[slot.ordinal()];
        if (fixed >= 0.0) {
            return fixed;
        }

        // No fixed weight is known, so estimate one from the item's defense values.
        double rawDefense = rawArmorValue(stack, slot);
        // With no defense modifiers, the ArmorItem's own defense value is doubled to match the
        // armor * 2 scale used in rawArmorValue.
        if (rawDefense <= 0.0 && stack.m_41720_() instanceof ArmorItem armor) {
            rawDefense = armor.m_40404_() * 2.0;
        }
        if (rawDefense <= 0.0) {
            return 0.0;
        }

        // Worked estimate for a chest piece whose modifiers give a defense value of 19, i.e. 8
        // armor and 2 toughness: 19 / 13 is about 1.46, which raised to 0.7 is about 1.30, so base
        // is 10 × 1.30 ≈ 13.0. With a material multiplier of 1.0 this is then clamped to at most
        // min(config cap, 12.0).
        double reference = fallbackReferenceDefense(slot);
        double base = fallbackSlotWeight(slot) * Math.pow(rawDefense / Math.max(1.0, reference), 0.7);
        double converted = base * materialWeightMultiplier(stack);
        return Mth.m_14008_(converted, 0.0,
            Math.min(EnduranceServerConfig.ARMOR_WEIGHT_FALLBACK_CAP.get(), fallbackSlotWeightCap(slot)));
    }

    public static double weaponWeight(ItemStack stack) {
        if (!enabled() || stack == null || stack.m_41619_()) {
            return 0.0;
        }
        OptionalDouble main = EquipmentWeightProfileLoader.resolve(stack, EquipmentSlot.MAINHAND);
        if (main.isPresent()) {
            return main.getAsDouble();
        }
        OptionalDouble offhand = EquipmentWeightProfileLoader.resolve(stack, EquipmentSlot.OFFHAND);
        // If no main-hand or off-hand profile exists, the weight is the standard kilograms of the
        // classified category. An unarmed result gives 0.0.
        return offhand.isPresent() ? offhand.getAsDouble() : weaponStandard(classifyWeapon(stack)).kilograms();
    }

    /**
     * Returns a category string that weaponStandard and WeaponExertionPolicy both switch on. The
     * first matching rule decides, so the order of the checks sets each result.
     */
    public static String classifyWeapon(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return "unarmed";
        }

        // Built-in compatibility entries take precedence. Unknown items continue
        // through the checks below.
        String compatible = BuiltInEquipmentWeightCompat.weaponCategory(stack);
        if (!compatible.isEmpty()) {
            return compatible;
        }

        // Vanilla item classes are checked ahead of name-based matching.
        if (stack.m_41720_() instanceof CrossbowItem) return "crossbow";
        if (stack.m_41720_() instanceof BowItem) return "bow";
        if (stack.m_41720_() instanceof TridentItem) return "trident";
        if (stack.m_41720_() instanceof PickaxeItem) return "pickaxe";
        if (stack.m_41720_() instanceof AxeItem) return "axe";
        if (stack.m_41720_() instanceof SwordItem) return "sword";
        // Hoes and shovels count as staves.
        if (stack.m_41720_() instanceof HoeItem || stack.m_41720_() instanceof ShovelItem) return "staff";

        // Only the registry path is searched, lower-cased and without the namespace. An
        // unregistered item gives an empty path, so it skips every name rule and lands on the
        // attack-modifier check.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        String path = id == null ? "" : id.m_135815_().toLowerCase(Locale.ROOT);
        // This must precede the bow rule, because "crossbow" also ends with "bow". Apart from
        // that, any path ending in "bow" counts as a bow.
        if (containsAny(path, "crossbow")) return "crossbow";
        if (path.endsWith("bow")) return "bow";
        if (containsAny(path, "pistol", "revolver", "handgun", "hand_cannon", "blaster")) return "pistol";
        if (containsAny(path, "rifle", "musket", "arquebus", "carbine", "shotgun")) return "rifle";

        // Precise phrases precede broad nouns; a piercing dagger also contains 'dagger'.
        if (containsAny(path, "rondel", "stiletto", "piercing_dagger")) return "piercing_dagger";
        if (containsAny(path, "dagger", "knife", "seax", "wakizashi")) return "dagger";
        if (containsAny(path, "estoc")) return "thrusting_sword";
        if (containsAny(path, "rapier", "sidesword")) return "rapier";
        // This runs ahead of the pickaxe rule, so a path with "war_pick" counts as a polearm, not
        // a pickaxe.
        if (containsAny(path, "halberd", "pollaxe", "poleaxe", "lucern", "war_pick", "bec_de_corbin")) return "armor_piercing_polearm";
        if (containsAny(path, "spear", "lance", "pike", "yari", "naginata", "glaive", "partisan", "voulge")) return "spear";
        if (containsAny(path, "greataxe", "great_axe", "two_handed_axe")) return "heavy_axe";
        // Runs before the plain sword rule, which would catch the phrases that contain "sword".
        if (containsAny(path, "greatsword", "great_sword", "zweihander", "claymore", "bastard_sword", "two_handed_sword")) return "heavy_sword";
        // Pickaxes also contain "axe" and are categorised further below.
        if (!containsAny(path, "pickaxe") && containsAny(path, "axe", "hatchet", "tomahawk")) return "axe";
        if (containsAny(path, "sword", "saber", "sabre", "katana", "tachi", "falchion", "messer", "cutlass", "scimitar")) return "sword";
        if (containsAny(path, "hammer", "mace", "maul", "club", "morningstar")) return "hammer";
        if (containsAny(path, "scythe", "war_scythe")) return "scythe";
        if (containsAny(path, "pickaxe", "_pick")) return "pickaxe";
        if (containsAny(path, "staff", "scepter", "cane")) return "staff";
        // A stack matched by no rule still counts as a weapon ("fallback", which gets the sword
        // standard) when its main-hand modifiers include the attribute checked in
        // hasAttackModifier.
        return hasAttackModifier(stack) ? "fallback" : "unarmed";
    }

    /**
     * Unlike the one-argument overload, this checks only the main-hand profile. A null or blank
     * category is replaced by classifyWeapon's result.
     */
    public static double weaponWeight(ItemStack stack, String category) {
        if (!enabled() || stack == null || stack.m_41619_()) {
            return 0.0;
        }
        OptionalDouble profile = EquipmentWeightProfileLoader.resolve(stack, EquipmentSlot.MAINHAND);
        return profile.isPresent()
            ? profile.getAsDouble()
            : weaponStandard(category == null || category.isBlank() ? classifyWeapon(stack) : category).kilograms();
    }

    /**
     * Adds the built-in or profiled weight of each armor slot's stack, then floors the total at
     * zero. The entity must not be null.
     */
    public static double equippedArmorWeight(LivingEntity entity) {
        if (!enabled()) return 0.0;
        double total = 0.0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            total += armorWeight(entity.m_6844_(slot), slot);
        }
        return Math.max(0.0, total);
    }

    /**
     * Worked example with a baseline of 20 and an exponent of 1.5: 40 kg gives (40 / 20)^1.5 ≈
     * 2.83. The tiny lower bound on the baseline prevents division by zero.
     */
    public static double loadFactor(double kilograms) {
        if (!enabled() || kilograms <= 0.0) return 0.0;
        return Math.pow(kilograms / Math.max(0.000001, EnduranceServerConfig.ARMOR_WEIGHT_BASELINE.get()),
            EnduranceServerConfig.ARMOR_WEIGHT_LOAD_EXPONENT.get());
    }

    /**
     * Worked example with a penalty of 0.1 and a load of 2.83: 1 − 0.283 = 0.717, which is then
     * held between the configured minimum and 1.0.
     */
    public static double movementSpeedMultiplier(LivingEntity entity) {
        double value = 1.0 - EnduranceServerConfig.ARMOR_WEIGHT_MOVEMENT_PENALTY.get()
            * loadFactor(equippedArmorWeight(entity));
        return Mth.m_14008_(value, EnduranceServerConfig.ARMOR_WEIGHT_MIN_MOVEMENT_MULTIPLIER.get(), 1.0);
    }

    /**
     * Unlike movement and recovery, the cost multipliers have no upper clamp. With a weight of 0.2
     * and a load of 2.83, the factor is 1.566 before the light-armor factor is applied.
     */
    public static double burstCostMultiplier(LivingEntity entity) {
        double weightMultiplier = 1.0 + EnduranceServerConfig.ARMOR_WEIGHT_BURST_COST_WEIGHT.get() * loadFactor(equippedArmorWeight(entity));
        return weightMultiplier * LightArmorMobilityResolver.resolve(entity).burstCostMultiplier();
    }

    public static double armorAttackCostMultiplier(LivingEntity entity) {
        double weightMultiplier = 1.0 + EnduranceServerConfig.ARMOR_WEIGHT_ATTACK_COST_WEIGHT.get() * loadFactor(equippedArmorWeight(entity));
        return weightMultiplier * LightArmorMobilityResolver.resolve(entity).attackCostMultiplier();
    }

    public static double blockGuardCostMultiplier(LivingEntity entity) {
        double weightMultiplier = 1.0 + EnduranceServerConfig.ARMOR_WEIGHT_BLOCK_COST_WEIGHT.get() * loadFactor(equippedArmorWeight(entity));
        return weightMultiplier * LightArmorMobilityResolver.resolve(entity).guardCostMultiplier();
    }

    /**
     * The clamp applies only to the weight part. Multiplying by the light-armor factor afterwards
     * can take the result outside the configured minimum and 1.0.
     */
    public static double recoveryMultiplier(LivingEntity entity) {
        double value = 1.0 - EnduranceServerConfig.ARMOR_WEIGHT_RECOVERY_PENALTY.get()
            * loadFactor(equippedArmorWeight(entity));
        double weightMultiplier = Mth.m_14008_(value, EnduranceServerConfig.ARMOR_WEIGHT_MIN_RECOVERY_MULTIPLIER.get(), 1.0);
        return weightMultiplier * LightArmorMobilityResolver.resolve(entity).recoveryMultiplier();
    }

    /**
     * The weight may come from a classified category when the given one is null or blank. The
     * reference, however, uses the category as given, and null, blank or unknown categories
     * resolve to the sword standard.
     */
    public static double weaponStaminaMultiplier(ItemStack stack, String category) {
        if (stack == null || stack.m_41619_()) return 1.0;
        return weaponMassMultiplier(weaponWeight(stack, category), referenceWeaponWeight(category),
            EnduranceServerConfig.WEAPON_WEIGHT_STAMINA_EXPONENT.get());
    }

    /**
     * Attack multiplier with a fixed 0.6 base plus 0.4 of the weapon stamina multiplier.
     */
    public static double weaponAttackMultiplier(ItemStack stack, String category) {
        // weaponStaminaMultiplier is held between 0.5 and 1.75 for non-empty stacks, so this
        // result stays between 0.8 and 1.3. An empty stack gives exactly 1.0.
        return 0.6 + 0.4 * weaponStaminaMultiplier(stack, category);
    }

    public static double miningCostMultiplier(LivingEntity entity, ItemStack stack, String category) {
        // Tool weight relative to its category reference, clamped to a narrow
        // range and scaled by the armor attack cost.
        WeaponStandard standard = weaponStandard(category);
        double reference = standard.kilograms();
        double toolMultiplier = 1.0;
        // A category with near-zero reference kilograms, such as unarmed, keeps the tool factor at
        // 1.0. Example: a 3.5 kg tool against the 2.5 kg pickaxe reference with exponent 1 gives
        // 1.4, the top of the clamp.
        if (stack != null && !stack.m_41619_() && reference > 0.000001) {
            double ratio = weaponWeight(stack, category) / reference;
            toolMultiplier = Mth.m_14008_(
                Math.pow(Math.max(0.0, ratio), EnduranceServerConfig.WEAPON_WEIGHT_STAMINA_EXPONENT.get()),
                0.7,
                1.4
            );
        }
        return toolMultiplier * armorAttackCostMultiplier(entity);
    }

    public static double referenceAttackSpeed(String category) {
        return weaponStandard(category).referenceAttackSpeed();
    }

    public static double baseAttackCost(String category) {
        return weaponStandard(category).baseAttackCost();
    }

    public static double referenceWeaponWeight(String category) {
        return weaponStandard(category).kilograms();
    }

    /**
     * Worked example: a 1.8 kg weapon against the 1.2 kg sword reference with exponent 1 gives
     * 1.5. Non-finite inputs or a near-zero reference give a neutral 1.0, and a negative exponent
     * is treated as 0, which also gives 1.0.
     */
    static double weaponMassMultiplier(double actualKilograms, double referenceKilograms, double exponent) {
        if (!Double.isFinite(actualKilograms) || !Double.isFinite(referenceKilograms)
                || !Double.isFinite(exponent) || referenceKilograms <= 0.000001) {
            return 1.0;
        }
        // Clamp the result so large configured exponents stay within a usable range.
        double ratio = Math.max(0.0, actualKilograms) / referenceKilograms;
        return Mth.m_14008_(Math.pow(ratio, Math.max(0.0, exponent)), 0.5, 1.75);
    }

    /**
     * Every cached per-item array is dropped, so the next armorWeight call per item rebuilds its
     * built-in weights.
     */
    public static void clearBuiltInArmorCache() {
        BUILT_IN_ARMOR_WEIGHTS.clear();
    }

    /**
     * The flag is read on every call, so a configuration change applies without a restart of this
     * class.
     */
    private static boolean enabled() {
        return EnduranceServerConfig.EQUIPMENT_WEIGHT_ENABLED.get();
    }

    /**
     * Builds a fresh WeaponStandard per call from kilograms, base attack cost and reference attack
     * speed. Matching ignores case, and null maps to "fallback", which like any unknown category
     * falls to the default.
     */
    private static WeaponStandard weaponStandard(String category) {
        return switch (category == null ? "fallback" : category.toLowerCase(Locale.ROOT)) {
            case "unarmed" -> new WeaponStandard(0.0, 4.0, 3.0);

            case "sword" -> new WeaponStandard(1.2, 8.0, 1.6);
            case "heavy_sword" -> new WeaponStandard(2.5, 14.0, 1.0);
            case "dagger" -> new WeaponStandard(0.45, 4.0, 2.4);
            case "piercing_dagger" -> new WeaponStandard(0.35, 4.5, 2.4);
            case "axe" -> new WeaponStandard(1.4, 12.0, 0.9);
            case "heavy_axe" -> new WeaponStandard(3.2, 15.0, 0.75);
            case "spear" -> new WeaponStandard(2.2, 8.0, 1.3);
            case "armor_piercing_polearm" -> new WeaponStandard(3.2, 10.0, 1.1);
            case "rapier" -> new WeaponStandard(1.1, 6.0, 2.0);
            case "thrusting_sword" -> new WeaponStandard(1.5, 7.0, 1.8);
            case "hammer" -> new WeaponStandard(1.8, 15.0, 0.8);
            case "staff" -> new WeaponStandard(1.8, 7.0, 1.5);
            case "scythe" -> new WeaponStandard(2.6, 12.0, 1.0);

            case "bow" -> new WeaponStandard(1.0, 10.0, 1.0);
            case "crossbow" -> new WeaponStandard(3.5, 2.0, 1.0);
            case "pistol" -> new WeaponStandard(1.3, 0.0, 1.0);
            case "rifle" -> new WeaponStandard(4.0, 0.0, 1.0);
            case "pickaxe" -> new WeaponStandard(2.5, 10.0, 1.2);

            case "trident" -> new WeaponStandard(2.2, 9.0, 1.1);
            // Unknown categories use the sword standard.
            default -> new WeaponStandard(1.2, 8.0, 1.6);
        };
    }

    /**
     * The order of lookups is: fixed vanilla weights, then compatibility entries, then garment
     * keywords. -1.0 from every step means no fixed weight for this slot.
     */
    private static double builtInArmorWeight(ItemStack stack, EquipmentSlot slot) {
        double vanilla = knownArmorWeight(stack, slot);
        if (vanilla >= 0.0) return vanilla;
        OptionalDouble compatible = BuiltInEquipmentWeightCompat.armor(stack, slot);
        return compatible.isPresent()
            ? compatible.getAsDouble()
            : classifiedGarmentWeight(stack, slot);
    }

    private static double knownArmorWeight(ItemStack stack, EquipmentSlot slot) {
        // This item has a fixed 2.0 kg only in the head slot. Any other slot returns -1.0, so the
        // estimate path handles it.
        if (stack.m_150930_(Items.f_42354_)) return slot == EquipmentSlot.HEAD ? 2.0 : -1.0;
        // Each material test matches exact items. slotWeight picks the head, chest, legs or feet
        // value, for example 11.0 kg for an iron chest piece.
        if (isLeather(stack)) return slotWeight(slot, 1.0, 3.0, 1.0, 1.0);
        if (isGold(stack)) return slotWeight(slot, 8.0, 18.0, 10.0, 4.0);
        if (isChainmail(stack)) return slotWeight(slot, 4.0, 8.0, 4.0, 2.0);
        if (isIron(stack)) return slotWeight(slot, 5.0, 11.0, 6.0, 3.0);
        if (isDiamond(stack)) return slotWeight(slot, 5.0, 10.0, 6.0, 2.0);
        if (isNetherite(stack)) return slotWeight(slot, 7.0, 16.0, 9.0, 3.0);
        return -1.0;
    }

    /**
     * Sums the modifier values under each of the two attributes for this slot, then weights them
     * 2.0 and 1.5. For example, 8 and 2 give 19.
     */
    private static double rawArmorValue(ItemStack stack, EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> modifiers = stack.m_41638_(slot);
        double armor = modifiers.get(Attributes.f_22284_).stream()
            .mapToDouble(AttributeModifier::m_22218_).sum();
        double toughness = modifiers.get(Attributes.f_22285_).stream()
            .mapToDouble(AttributeModifier::m_22218_).sum();
        return armor * 2.0 + toughness * 1.5;
    }

    private static boolean hasAttackModifier(ItemStack stack) {
        return !stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_).isEmpty();
    }

    /**
     * The first matching keyword decides, so order matters. For example, "scale_mail" gets 0.80
     * from "scale" before the mail rule is reached. The namespace is part of the searched text, so
     * words in it match too.
     */
    private static double materialWeightMultiplier(ItemStack stack) {
        // Lighter materials reduce the estimated weight, heavier materials increase it.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return 1.0;
        String value = (id.m_135827_() + ":" + id.m_135815_()).toLowerCase(Locale.ROOT);

        if (containsAny(value, "mythril", "mithril")) return 0.45;
        if (containsAny(value, "diamond")) return 0.65;
        if (containsAny(value, "jade", "bone", "chitin", "scale")) return 0.80;
        if (containsAny(value, "netherite")) return 0.90;
        if (containsAny(value, "padded", "gambeson", "linen", "wool", "cloth", "fabric", "robe", "tunic")) return 0.35;
        if (containsAny(value, "golden", "gold", "aurum")) return 4.75;
        if (containsAny(value, "hematite")) return 1.10;
        if (containsAny(value, "ignitium", "cursium", "crystallized_blood")) return 1.25;
        if (containsAny(value, "obsidian", "heavy_stone")) return 1.60;
        if (containsAny(value, "chainmail", "chain", "mail", "ring")) return 0.85;
        if (containsAny(value, "bronze", "copper")) return 1.05;
        if (containsAny(value, "leather", "hide")) return 0.65;
        return 1.0;
    }

    /**
     * Light clothing keywords are tested first. For example, "leather_tunic" gets the clothing
     * weights (0.90 on the chest) rather than the leather ones. An unregistered item or no match
     * returns -1.0.
     */
    private static double classifiedGarmentWeight(ItemStack stack, EquipmentSlot slot) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return -1.0;
        String value = (id.m_135827_() + ":" + id.m_135815_()).toLowerCase(Locale.ROOT);
        if (containsAny(value, "clothes", "clothing", "shirt", "tunic", "robe", "dress", "kilt",
                "pants", "trousers", "hood", "cap", "hat", "fabric", "linen", "wool", "cloth")) {
            return slotWeight(slot, 0.20, 0.90, 0.50, 0.25);
        }
        if (containsAny(value, "coat", "jacket", "vest", "uniform", "redcoat", "padded", "gambeson", "aketon")) {
            return slotWeight(slot, 0.50, 2.50, 1.40, 0.50);
        }
        if (containsAny(value, "leather", "hide", "skin", "fur")) {
            return slotWeight(slot, 1.00, 3.50, 2.00, 0.80);
        }
        return -1.0;
    }

    /**
     * Per-slot base weight, reference defense and upper cap used only by the defense-based
     * estimate in armorWeight.
     */
    private static double fallbackSlotWeight(EquipmentSlot slot) {
        return slotWeight(slot, 3.5, 10.0, 8.0, 3.5);
    }

    private static double fallbackReferenceDefense(EquipmentSlot slot) {
        return slotWeight(slot, 6.0, 13.0, 8.0, 3.0);
    }

    private static double fallbackSlotWeightCap(EquipmentSlot slot) {
        return slotWeight(slot, 5.5, 12.0, 8.5, 3.5);
    }

    /**
     * Slots other than the four armor slots map to -1.0, which callers read as "no weight known".
     */
    private static double slotWeight(EquipmentSlot slot, double head, double chest, double legs, double feet) {
        return switch (slot) {
            case HEAD -> head;
            case CHEST -> chest;
            case LEGS -> legs;
            case FEET -> feet;
            default -> -1.0;
        };
    }

    /**
     * Plain substring test, so short needles such as "cap" or "ring" also match inside longer
     * words.
     */
    private static boolean containsAny(String value, String... needles) {
        for (String needle : needles) if (value.contains(needle)) return true;
        return false;
    }

    private static boolean isLeather(ItemStack stack) {
        return stack.m_150930_(Items.f_42407_) || stack.m_150930_(Items.f_42408_) || stack.m_150930_(Items.f_42462_) || stack.m_150930_(Items.f_42463_);
    }
    private static boolean isGold(ItemStack stack) {
        return stack.m_150930_(Items.f_42476_) || stack.m_150930_(Items.f_42477_) || stack.m_150930_(Items.f_42478_) || stack.m_150930_(Items.f_42479_);
    }
    private static boolean isChainmail(ItemStack stack) {
        return stack.m_150930_(Items.f_42464_) || stack.m_150930_(Items.f_42465_) || stack.m_150930_(Items.f_42466_) || stack.m_150930_(Items.f_42467_);
    }
    private static boolean isIron(ItemStack stack) {
        return stack.m_150930_(Items.f_42468_) || stack.m_150930_(Items.f_42469_) || stack.m_150930_(Items.f_42470_) || stack.m_150930_(Items.f_42471_);
    }
    private static boolean isDiamond(ItemStack stack) {
        return stack.m_150930_(Items.f_42472_) || stack.m_150930_(Items.f_42473_) || stack.m_150930_(Items.f_42474_) || stack.m_150930_(Items.f_42475_);
    }
    private static boolean isNetherite(ItemStack stack) {
        return stack.m_150930_(Items.f_42480_) || stack.m_150930_(Items.f_42481_) || stack.m_150930_(Items.f_42482_) || stack.m_150930_(Items.f_42483_);
    }

    /**
     * kilograms feeds the weight functions, baseAttackCost feeds baseAttackCost and
     * referenceAttackSpeed feeds referenceAttackSpeed.
     */
    private record WeaponStandard(double kilograms, double baseAttackCost, double referenceAttackSpeed) {}
}

/*
 * Assigns built-in armor weights and weapon categories to items from a fixed list of other mods'
 * namespaces, working only from each item's registry id. armor switches on the id's namespace and,
 * for some namespaces, on substrings of the lowercased path, then hands a head, chest, legs, feet
 * tuple to weights, which picks the entry for the requested slot. weaponCategory runs an ordered
 * chain of substring tests on the path and returns the first matching category name. Both give an
 * empty result for items without an id or from namespaces they do not list.
 */
package com.obvilin.endurance.weight;

import java.util.Locale;
import java.util.OptionalDouble;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

final class BuiltInEquipmentWeightCompat {
    /**
     * Namespaces whose items weaponCategory will classify; items from any other namespace get the
     * empty string, even namespaces that armor handles, such as "create" or "efn".
     */
    private static final Set<String> SUPPORTED_WEAPON_NAMESPACES = Set.of(
            "samurai_dynasty", "dungeons_and_combat", "magistuarmory", "magistuarmoryaddon",
            "irons_spellbooks", "ice_and_fire_spellbooks", "traveloptics", "mofus_better_end_",
            "forbidden_arcanus", "aquaculture", "aquaculturedelight", "alexscaves", "alexsmobs",
            "cold_sweat", "ice_and_fire_delight", "kaleidoscope_cookery", "kaleidoscope_end",
            "unearthed_journey", "farmersdelight", "seadwellers", "tide", "companions", "epicfightx",
            "immersive_aircraft", "relics", "wom", "wstweaks"
    );

    /**
     * Set names (the item path with its slot word stripped) that dungeons maps to the lightest
     * tier.
     */
    private static final Set<String> DUNGEONS_CLOTH = Set.of(
            "exiled", "hood_of_shame", "avarice_mask", "bloodymancer", "blacksmith", "tombwarden",
            "prisoner", "counselor", "bloodywarden", "bloody_cult", "bear", "hunter"
    );
    /**
     * Set names that dungeons maps to the padded tier, just above cloth.
     */
    private static final Set<String> DUNGEONS_PADDED = Set.of(
            "rogue", "blessed_rogue", "vagabond", "bounty_hunter", "deserter_armor"
    );
    /**
     * Sets given the top tier in dungeons; membership here also keeps names containing "dragon"
     * out of the lower dragon tier.
     */
    private static final Set<String> DUNGEONS_HEAVY = Set.of(
            "molten_blazing", "acid_molten_blazing", "cursed_molten_blazing", "molten_dark_steel",
            "molten_knight", "titan", "titanium", "dragonium", "mantle_of_the_demon_king",
            "centinel_armor", "monarch", "ebony", "molten_cryolite", "blessed_gold", "royal_steel",
            "wolf_steel"
    );

    private BuiltInEquipmentWeightCompat() {
    }

    /**
     * Returns the weight of the item in the given slot, or empty when the item has no registry id,
     * the slot check fails or the namespace is not listed. Each inline tuple is ordered head,
     * chest, legs, feet; for example an irons_spellbooks path containing "paladin" worn in the
     * chest slot yields 4.5, and any other path from that namespace yields 1.5.
     */
    static OptionalDouble armor(ItemStack stack, EquipmentSlot slot) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null || !slot.m_254934_()) {
            return OptionalDouble.empty();
        }

        // Lowercased with Locale.ROOT so the substring tests below match whatever the default
        // locale is.
        String path = id.m_135815_().toLowerCase(Locale.ROOT);
        return switch (id.m_135827_()) {
            case "samurai_dynasty" -> samurai(path, slot);
            case "dungeons_and_combat" -> dungeons(path, slot);
            // Both magistuarmory namespaces and slavicarmory share one rule set, which can return
            // empty for paths it does not recognize.
            case "magistuarmory", "magistuarmoryaddon", "slavicarmory" -> epicKnights(path, slot);
            case "irons_spellbooks" -> weights(slot, containsAny(path, "paladin", "infernal_sorcerer", "netherite_mage")
                    ? new double[] {2.0, 4.5, 3.0, 1.0}
                    : new double[] {0.4, 1.5, 0.9, 0.4});
            case "ice_and_fire_spellbooks" -> weights(slot, 0.5, 1.8, 1.0, 0.5);
            case "traveloptics" -> travelOptics(path, slot);
            case "forbidden_arcanus" -> weights(slot, 2.7, 6.0, 4.2, 1.3);
            case "alexscaves" -> weights(slot, containsAny(path, "hazmat", "gingerbread", "rainbounce")
                    ? new double[] {0.3, 1.2, 0.7, 0.3}
                    : new double[] {2.2, 5.0, 3.5, 1.2});
            case "cold_sweat" -> weights(slot, 0.6, 2.0, 1.2, 0.6);
            case "aquaculture" -> weights(slot, 2.4, 5.4, 3.8, 1.2);
            case "alexsmobs" -> weights(slot, path.contains("rocky")
                    ? new double[] {2.0, 4.5, 3.0, 1.0}
                    : new double[] {0.5, 2.0, 1.2, 0.5});
            case "tide" -> weights(slot, 1.2, 3.5, 2.2, 0.8);
            // Prefix test, so a duskfire_ piece outweighs every other efn piece, e.g. boots 1.8
            // against 1.0.
            case "efn" -> weights(slot, path.startsWith("duskfire_")
                    ? new double[] {3.2, 7.0, 5.0, 1.8}
                    : new double[] {2.0, 4.5, 3.2, 1.0});
            // Only paths starting with cardboard_ get the light tuple, e.g. chest 0.4 against 5.0
            // for every other create piece.
            case "create" -> weights(slot, path.startsWith("cardboard_")
                    ? new double[] {0.1, 0.4, 0.25, 0.1}
                    : new double[] {2.5, 5.0, 3.5, 1.3});
            case "unearthed_journey" -> weights(slot, 0.5, 2.2, 1.3, 0.4);
            case "mofus_better_end_", "seadwellers" -> weights(slot, 2.5, 5.5, 4.0, 1.3);
            case "ice_and_fire_delight", "kaleidoscope_cookery", "farmersdelight", "collectors_caravan",
                    "not_enough_golems", "plenty_of_golems", "brewery", "call_of_yucutan" ->
                    weights(slot, 0.3, 1.0, 0.6, 0.3);
            case "oceanvillagertrader", "mowziesmobs" -> weights(slot, 2.0, 4.5, 3.0, 1.0);
            // Unlisted namespaces return empty rather than 0.0, so a caller can tell an unknown
            // item from a weightless one.
            default -> OptionalDouble.empty();
        };
    }

    /**
     * Returns the first category whose substring rule matches; the order of the checks decides the
     * result, since many names contain several keywords. Example: "iron_greataxe" fails the bow,
     * trident, dagger, thrusting, polearm and spear tests and stops at heavy_axe.
     */
    static String weaponCategory(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null || !SUPPORTED_WEAPON_NAMESPACES.contains(id.m_135827_())) {
            return "";
        }

        String path = id.m_135815_().toLowerCase(Locale.ROOT);
        // Checked before the bow rule because "crossbow" also ends with "bow".
        if (containsAny(path, "crossbow")) {
            return "crossbow";
        }
        if (containsAny(path, "longbow") || path.endsWith("bow")) {
            return "bow";
        }
        if (containsAny(path, "trident")) {
            return "trident";
        }
        // Comes before the general dagger rule, since "piercing_dagger" and "fang_dagger" both
        // contain "dagger".
        if (containsAny(path, "rondel", "stiletto", "piercing_dagger", "fang_dagger")) {
            return "piercing_dagger";
        }
        if (containsAny(path, "dagger", "knife", "short_seax", "long_seax", "wakizashi")) {
            return "dagger";
        }
        if (containsAny(path, "estoc")) {
            return "thrusting_sword";
        }
        if (containsAny(path, "rapier", "sidesword")) {
            return "rapier";
        }
        // Runs before the later "_pick" pickaxe rule, so "war_pick" and "military_pick" land here.
        if (containsAny(path, "crow_beak", "lucern", "war_pick", "military_pick", "halberd",
                "lochaber", "bec_de_corbin")) {
            return "armor_piercing_polearm";
        }
        if (containsAny(path, "spear", "lance", "pike", "yari", "naginata", "glaive", "partisan",
                "voulge", "guisarme", "billhook", "fauchard", "military_fork")) {
            return "spear";
        }
        // These checks run before plain "axe", because "greataxe" and "two_handed_axe" also
        // contain "axe". An executioner's sword is a heavy sword, further below.
        if (!containsAny(path, "executioners_sword")
                && containsAny(path, "greataxe", "great_axe", "executioner", "gallowglass", "two_handed_axe")) {
            return "heavy_axe";
        }
        // Pickaxes also contain "axe" and are categorised further below.
        if (!containsAny(path, "pickaxe") && containsAny(path, "axe", "hatchet", "tomahawk")) {
            return "axe";
        }
        // Runs before the plain sword rule because most of these names also contain "sword",
        // "falchion" or "messer"; "executioners_sword" reaches this point only because the
        // heavy_axe rule excludes it.
        if (containsAny(path, "greatsword", "great_sword", "zweihander", "claymore", "bastardsword",
                "bastard_sword", "two_handed_messer", "executioners_sword", "grand_falchion")) {
            return "heavy_sword";
        }
        if (containsAny(path, "katana", "tachi", "uchigatana", "katzbalger", "sword", "saber", "sabre",
                "falchion", "messer", "cutlass", "scimitar", "blade")) {
            return "sword";
        }
        if (containsAny(path, "hammer", "mace", "morningstar", "morning_star", "maul", "club",
                "goedendag", "kanabo")) {
            return "hammer";
        }
        // Scythes and sickles share the heavy_axe category, but only when no earlier rule, such as
        // "blade" in the sword rule, has matched.
        if (containsAny(path, "scythe", "sickle")) {
            return "heavy_axe";
        }
        // Pickaxes reach here because the axe rule skips them; "_pick" also catches other pick
        // names the polearm rule did not take.
        if (containsAny(path, "pickaxe", "_pick")) {
            return "pickaxe";
        }
        if (containsAny(path, "staff", "scepter", "cane")) {
            return "staff";
        }
        // No rule matched, so the item has no category.
        return "";
    }

    /**
     * Ninja and clothing pieces are tested first, so a "ninja" path ending in "_master" still gets
     * the ninja tuple; the suffixes then choose the lighter or heavier metal tier, and anything
     * else gets the middle tier, e.g. chest 6.2.
     */
    private static OptionalDouble samurai(String path, EquipmentSlot slot) {
        if (path.contains("ninja")) {
            return weights(slot, 0.3, 1.3, 0.8, 0.4);
        }
        if (path.contains("straw_hat") || path.contains("kimono")) {
            return weights(slot, 0.15, 0.8, 0.5, 0.2);
        }
        if (path.endsWith("_light")) {
            return weights(slot, 2.0, 4.8, 3.3, 1.0);
        }
        if (path.endsWith("_master")) {
            return weights(slot, 3.0, 6.8, 4.8, 1.5);
        }
        return weights(slot, 2.7, 6.2, 4.2, 1.3);
    }

    private static OptionalDouble dungeons(String path, EquipmentSlot slot) {
        // Strips one trailing slot word so the set can be looked up; e.g. "dragonium_chestplate"
        // becomes "dragonium", which is neither cloth nor padded, lacks "dragonsteel", contains
        // "dragon" but is in DUNGEONS_HEAVY, so it skips the dragon tier and gets chest 7.0 from
        // the heavy tier.
        String set = path.replaceFirst("_(helmet|chestplate|leggings|boots)$", "");
        if (DUNGEONS_CLOTH.contains(set)) {
            return weights(slot, 0.3, 1.0, 0.6, 0.3);
        }
        if (DUNGEONS_PADDED.contains(set)) {
            return weights(slot, 0.6, 2.4, 1.5, 0.6);
        }
        // Checked before the general dragon rule, since "dragonsteel" contains "dragon".
        if (set.contains("dragonsteel")) {
            return weights(slot, 3.0, 7.0, 5.0, 1.8);
        }
        // Sets in the heavy list, such as "dragonium", keep the heavy tier.
        if (set.contains("dragon") && !DUNGEONS_HEAVY.contains(set)) {
            return weights(slot, 2.8, 6.0, 4.5, 1.5);
        }
        if (DUNGEONS_HEAVY.contains(set)) {
            return weights(slot, 3.2, 7.0, 5.0, 1.8);
        }
        // Sets matching no list or keyword get a middle metal tier.
        return weights(slot, 2.5, 5.5, 4.0, 1.3);
    }

    /**
     * Unlike the other namespace rules, horse armor and unmatched paths return empty instead of a
     * default tier.
     */
    private static OptionalDouble epicKnights(String path, EquipmentSlot slot) {
        if (path.contains("horse_armor")) {
            return OptionalDouble.empty();
        }
        if (path.contains("_decoration") || path.contains("ecranche_decoration") || path.contains("rondel_decoration")) {
            return weights(slot, 0.1, 0.2, 0.1, 0.1);
        }
        // Read once because it selects the heavier chainmail tuple and, for pieces that are
        // neither mail nor cloth, a rusted tier ahead of every helmet rule; e.g.
        // "rusted_chainmail_chestplate" gives 7.8 in the chest slot.
        boolean rusted = path.contains("rusted");
        // Checked before the cloth rule because "mail_coif" also contains "coif".
        if (path.contains("chainmail") || path.contains("chain_mail") || path.contains("mail_coif")) {
            return weights(slot, rusted ? new double[]{2.8, 7.8, 4.5, 1.7}
                    : new double[]{2.5, 7.5, 4.5, 1.5});
        }
        if (path.contains("coif") || path.contains("gambeson") || path.contains("pantyhose")
                || path.contains("tunic") || path.contains("shoes") || path.contains("straw_hat")
                || path.contains("fancy_hat") || path.contains("condottiero_cap") || path.contains("puff_and_slash")) {
            return weights(slot, path.contains("chained_gambeson") ? new double[] {0.8, 3.8, 2.0, 0.9}
                    : new double[] {0.35, 1.1, 0.7, 0.35});
        }
        if (rusted) {
            return weights(slot, 2.8, 6.0, 4.2, 1.8);
        }
        if (path.contains("stechhelm")) {
            return weights(slot, 8.1, 8.0, 5.8, 2.0);
        }
        // Checked before the general helmet rule, since "grand_bascinet" also contains "bascinet".
        if (path.contains("armet") || path.contains("greathelm") || path.contains("grand_bascinet")) {
            return weights(slot, 3.5, 7.5, 5.5, 2.0);
        }
        // Open or lighter helmet variants come before the general rule, since "opened_sallet" also
        // contains "sallet".
        if (path.contains("kettlehat") || path.contains("shishak") || path.contains("opened_sallet")
                || path.contains("without_visor") || path.contains("without_neck_protection")) {
            return weights(slot, 2.2, 4.8, 3.4, 1.0);
        }
        if (path.contains("sallet") || path.contains("barbute") || path.contains("bascinet")
                || path.contains("helmet") || path.contains("half_armor")) {
            return weights(slot, 2.8, 6.0, 4.5, 1.5);
        }
        return OptionalDouble.empty();
    }

    private static OptionalDouble travelOptics(String path, EquipmentSlot slot) {
        if (path.contains("hide") || path.contains("mage") || path.contains("forlorn")) {
            return weights(slot, 0.8, 2.8, 1.7, 0.7);
        }
        if (path.contains("mechanized_exoskeleton")) {
            return weights(slot, 3.2, 7.0, 5.0, 1.8);
        }
        return weights(slot, 2.5, 5.5, 4.0, 1.3);
    }

    /**
     * Expects at least four entries in head, chest, legs, feet order; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    private static OptionalDouble weights(EquipmentSlot slot, double[] values) {
        return weights(slot, values[0], values[1], values[2], values[3]);
    }

    /**
     * Slots other than the four armor slots yield a present 0.0 rather than empty, though armor
     * returns empty before reaching here when its slot check fails.
     */
    private static OptionalDouble weights(EquipmentSlot slot, double head, double chest, double legs, double feet) {
        return OptionalDouble.of(switch (slot) {
            case HEAD -> head;
            case CHEST -> chest;
            case LEGS -> legs;
            case FEET -> feet;
            default -> 0.0;
        });
    }

    /**
     * Case-sensitive substring search that returns true on the first hit; callers pass paths
     * already lowercased, and an empty needle list gives false.
     */
    private static boolean containsAny(String value, String... needles) {
        for (String needle : needles) {
            if (value.contains(needle)) {
                return true;
            }
        }
        return false;
    }
}

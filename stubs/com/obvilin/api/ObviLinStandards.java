// Stand-in for the Iron and Blood mod's API's ObviLinStandards: only what this mod calls; written from this mod's calls.
package com.obvilin.api;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/** Combat standards read off the item's or entity's own attributes and kind. */
public final class ObviLinStandards {
    private static final double BASE_ATTACK_SPEED = 4.0;

    private ObviLinStandards() {
    }

    public record WeaponStandard(String category, double bodyDamage, double defenseDamage,
                                 double staminaDamageMultiplier) {
    }

    public record ArmorStandard(double defense, double condition) {
    }

    /** A null maxStamina means no standard: the caller keeps its own base. */
    public record EntityStandard(Double maxStamina, double staminaMultiplier) {
    }

    /** Slower weapons (a sword's 1.6 attacks a second is the reference) hit stamina harder. */
    public static WeaponStandard weapon(ItemStack stack, float baseAttack) {
        String category = category(stack);
        double speed = Math.max(0.1, BASE_ATTACK_SPEED + added(stack, EquipmentSlot.MAINHAND, Attributes.f_22283_));
        double armorBreak = switch (category) {
            case "axe" -> 1.5;
            case "unarmed" -> 0.5;
            default -> 1.0;
        };
        return new WeaponStandard(category, baseAttack, baseAttack * armorBreak, 1.6 / speed);
    }

    /**
     * Defense is the armor the piece gives in that slot. Items here carry no durability, so every
     * piece is in full condition.
     */
    public static ArmorStandard armor(ItemStack stack, EquipmentSlot slot) {
        return new ArmorStandard(added(stack, slot, Attributes.f_22284_), 1.0);
    }

    /** Players keep the configured base; other entities get five stamina per point of health. */
    public static EntityStandard entity(LivingEntity entity) {
        Double max = entity instanceof Player ? null : entity.m_21233_() * 5.0;
        // The undead do not tire like the living.
        return new EntityStandard(max, entity.m_6336_() == MobType.f_21641_ ? 1.5 : 1.0);
    }

    private static String category(ItemStack stack) {
        if (stack.m_41619_()) return "unarmed";
        Object item = stack.m_41720_();
        if (item instanceof SwordItem) return "sword";
        if (item instanceof AxeItem) return "axe";
        if (item instanceof PickaxeItem) return "pickaxe";
        if (item instanceof TridentItem) return "trident";
        if (item instanceof CrossbowItem) return "crossbow";
        if (item instanceof BowItem) return "bow";
        return "fallback";
    }

    private static double added(ItemStack stack, EquipmentSlot slot, Attribute attribute) {
        double sum = 0.0;
        for (AttributeModifier modifier : stack.m_41638_(slot).get(attribute)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                sum += modifier.m_22218_();
            }
        }
        return sum;
    }
}

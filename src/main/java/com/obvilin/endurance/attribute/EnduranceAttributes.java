/*
 * Registers the two stamina attributes under the endurance_and_stamina namespace and adds both to
 * every entity type the attribute modification event offers. It also exposes static accessors that
 * read, write, test and copy them on a living entity. The mod event bus must be passed to register
 * before the RegistryObjects are resolved, because every accessor calls get on them. Reads fall
 * back to defaults or to values the caller supplies when the entity or its instance is missing,
 * and max-stamina numbers are clamped into the 1 to 100000 range.
 */
package com.obvilin.endurance.attribute;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class EnduranceAttributes {
    /**
     * These public copies of the package-private bounds let code outside this package use the same
     * numbers.
     */
    public static final double DEFAULT_MAX_STAMINA = EnduranceAttributeDefinitions.DEFAULT_MAX_STAMINA;
    public static final double MIN_MAX_STAMINA = EnduranceAttributeDefinitions.MIN_MAX_STAMINA;
    public static final double MAX_MAX_STAMINA = EnduranceAttributeDefinitions.MAX_MAX_STAMINA;
    public static final double DEFAULT_STAMINA_RECOVERY = EnduranceAttributeDefinitions.DEFAULT_STAMINA_RECOVERY;
    public static final double MIN_STAMINA_RECOVERY = EnduranceAttributeDefinitions.MIN_STAMINA_RECOVERY;
    public static final double MAX_STAMINA_RECOVERY = EnduranceAttributeDefinitions.MAX_STAMINA_RECOVERY;

    private static final DeferredRegister<Attribute> REGISTRY =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "endurance_and_stamina");

    public static final RegistryObject<Attribute> MAX_STAMINA = REGISTRY.register(
            EnduranceAttributeDefinitions.MAX_STAMINA_NAME,
            EnduranceAttributeDefinitions::createMaxStaminaAttribute
    );
    public static final RegistryObject<Attribute> STAMINA_RECOVERY = REGISTRY.register(
            EnduranceAttributeDefinitions.STAMINA_RECOVERY_NAME,
            EnduranceAttributeDefinitions::createStaminaRecoveryAttribute
    );

    private EnduranceAttributes() {
    }

    public static void register(IEventBus modBus) {
        REGISTRY.register(modBus);
        modBus.addListener(EnduranceAttributes::addEntityAttributes);
    }

    /**
     * Each attribute is added only where the type lacks it, so an attribute a type already has is
     * left as it is.
     */
    private static void addEntityAttributes(EntityAttributeModificationEvent event) {
        Attribute maximum = MAX_STAMINA.get();
        Attribute recovery = STAMINA_RECOVERY.get();
        for (EntityType<? extends LivingEntity> type : event.getTypes()) {
            if (!event.has(type, maximum)) {
                event.add(type, maximum);
            }
            if (!event.has(type, recovery)) {
                event.add(type, recovery);
            }
        }
    }

    /**
     * Reads the instance's m_22135_ value and clamps it with safePositive. A null entity, a
     * missing instance or a non-positive value gives the clamped fallback, so a fallback of 0
     * becomes 100.
     */
    public static double maxStaminaValue(LivingEntity entity, double fallback) {
        AttributeInstance instance = entity == null ? null : entity.m_21051_(MAX_STAMINA.get());
        return safePositive(instance == null ? fallback : instance.m_22135_(), fallback);
    }

    /**
     * Takes the same path as maxStaminaValue, but reads the instance's m_22115_ base instead.
     */
    public static double maxStaminaBase(LivingEntity entity, double fallback) {
        AttributeInstance instance = entity == null ? null : entity.m_21051_(MAX_STAMINA.get());
        return safePositive(instance == null ? fallback : instance.m_22115_(), fallback);
    }

    public static void setMaxStaminaBase(LivingEntity entity, double value) {
        if (entity == null) {
            return;
        }

        AttributeInstance instance = entity.m_21051_(MAX_STAMINA.get());
        if (instance != null) {
            // A non-finite or non-positive input is replaced by the default 100, and anything else
            // is clamped, so 250000 is stored as 100000.
            instance.m_22100_(safePositive(value, DEFAULT_MAX_STAMINA));
        }
    }

    /**
     * Returns false whenever the entity lacks the attribute, even if a seed is pending.
     */
    public static boolean shouldSeedMaxStaminaBase(LivingEntity entity, boolean explicitSeedPending) {
        AttributeInstance instance = entity == null ? null : entity.m_21051_(MAX_STAMINA.get());
        return instance != null && EnduranceAttributeDefinitions.shouldSeedMaxStaminaBase(
                explicitSeedPending,
                instance.m_22115_()
        );
    }

    public static boolean hasMaxStaminaAttribute(LivingEntity entity) {
        return entity != null && entity.m_21051_(MAX_STAMINA.get()) != null;
    }

    public static double staminaRecoveryMultiplier(LivingEntity entity) {
        AttributeInstance instance = entity == null ? null : entity.m_21051_(STAMINA_RECOVERY.get());
        double value = instance == null ? DEFAULT_STAMINA_RECOVERY : instance.m_22135_();
        // Negative values are raised to 0 and non-finite ones are replaced by 1, so the multiplier
        // is never negative. Unlike max stamina, it has no upper clamp here.
        return Double.isFinite(value) ? Math.max(0.0D, value) : DEFAULT_STAMINA_RECOVERY;
    }

    public static void copyBaseValues(LivingEntity source, LivingEntity target) {
        copyBaseValue(source, target, MAX_STAMINA.get());
        copyBaseValue(source, target, STAMINA_RECOVERY.get());
    }

    /**
     * Copies the base of one attribute and does nothing if either entity or either instance is
     * missing.
     */
    private static void copyBaseValue(LivingEntity source, LivingEntity target, Attribute attribute) {
        if (source == null || target == null) {
            return;
        }

        AttributeInstance from = source.m_21051_(attribute);
        AttributeInstance to = target.m_21051_(attribute);
        EnduranceAttributeDefinitions.copyBaseValue(from, to);
    }

    /**
     * Clamps value into 1 to 100000, using the fallback when value is non-finite or at most 0. The
     * fallback is clamped the same way, or replaced by 100 when it fails the same test. For
     * example, 0.5 gives 1, and -3 with a fallback of 500000 gives 100000.
     */
    private static double safePositive(double value, double fallback) {
        double safeFallback = Double.isFinite(fallback) && fallback > 0.0D
                ? Math.min(MAX_MAX_STAMINA, Math.max(MIN_MAX_STAMINA, fallback))
                : DEFAULT_MAX_STAMINA;
        return Double.isFinite(value) && value > 0.0D
                ? Math.min(MAX_MAX_STAMINA, Math.max(MIN_MAX_STAMINA, value))
                : safeFallback;
    }
}

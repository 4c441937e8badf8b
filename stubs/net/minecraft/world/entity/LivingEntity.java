// Stand-in for Minecraft's LivingEntity: only what this mod calls; not Mojang's code.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

public abstract class LivingEntity extends Entity {
    private static final UUID SPRINTING_MODIFIER_ID = UUID.fromString("662A6B8D-DA3E-4C1C-8813-96EA6097278D");
    private static final float JUMP_POWER = 0.42F;

    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Brain<?> brain;
    private float health;
    private boolean onClimbable;
    private boolean fallFlying;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useTicks;
    /** Ticks since death; the host removes a mob after 20. */
    public int deathTime;

    // Attributes come from the type's defaults as they stand now, including any added by
    // EntityAttributeModificationEvent; capabilities are attached last.
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.defaultAttributes().forEach((attribute, base) -> attributes.put(attribute, new AttributeInstance(attribute, base)));
        brain = makeBrain();
        health = m_21233_();
        gatherCapabilities();
    }

    // A brain with no memory types; brain-driven mobs register theirs here.
    protected Brain<?> makeBrain() {
        return new Brain<>(List.of());
    }

    public Brain<?> m_6274_() {
        return brain;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance.m_22135_();
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.MAX_HEALTH);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public void heal(float amount) {
        // No LivingHealEvent is posted, unlike Forge, where heal posts it first and a cancelled
        // event or an amount of zero or less heals nothing.
        if (health > 0.0F) {
            setHealth(health + amount);
        }
    }

    public boolean isHurt() {
        return health > 0.0F && health < m_21233_();
    }

    public boolean m_6084_() {
        return health > 0.0F;
    }

    public MobType m_6336_() {
        return MobType.UNDEFINED;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    // As an equipment change does in the game: the old stack's modifiers for the slot go, the new one's apply.
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        m_6844_(slot).m_41638_(slot).forEach((attribute, modifier) -> {
            AttributeInstance instance = m_21051_(attribute);
            if (instance != null) instance.m_22120_(modifier.getId());
        });
        equipment.put(slot, stack);
        stack.m_41638_(slot).forEach((attribute, modifier) -> {
            AttributeInstance instance = m_21051_(attribute);
            if (instance != null) instance.m_22118_(modifier);
        });
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    // Forge's MobEffectEvent.Applicable decides first; DEFAULT leaves the game's rule (undead shrug
    // off poison). A weaker or shorter copy of an active effect does not replace it.
    public boolean addEffect(MobEffectInstance instance) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(event);
        boolean applicable = event.getResult() == Event.Result.DEFAULT
                ? !(m_6336_() == MobType.f_21641_ && instance.m_19544_() == MobEffects.f_19614_)
                : event.getResult() == Event.Result.ALLOW;
        if (!applicable) {
            return false;
        }
        MobEffectInstance current = activeEffects.get(instance.m_19544_());
        // A weaker but longer effect is dropped here; the game keeps it as a hidden effect that
        // takes over when the stronger one ends, and Forge also posts MobEffectEvent.Added.
        if (current != null && (current.m_19564_() > instance.m_19564_()
                || current.m_19564_() == instance.m_19564_() && current.m_19557_() >= instance.m_19557_())) {
            return false;
        }
        activeEffects.put(instance.m_19544_(), instance);
        return true;
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        // MobEffectEvent.Remove is not posted; in Forge a cancelled Remove event keeps the effect.
        return activeEffects.remove(effect) != null;
    }

    public void tickEffects() {
        // Effects that run out are dropped silently; the game also posts MobEffectEvent.Expired
        // and undoes what the effect changed.
        activeEffects.values().removeIf(instance -> !instance.tick());
    }

    public boolean m_6147_() {
        return onClimbable;
    }

    public void setOnClimbable(boolean onClimbable) {
        this.onClimbable = onClimbable;
    }

    public boolean m_21255_() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    // Sprinting adds the game's +30% movement speed modifier and stopping takes it away.
    @Override
    public void m_6858_(boolean sprinting) {
        super.m_6858_(sprinting);
        AttributeInstance movement = m_21051_(Attributes.f_22279_);
        if (movement != null) {
            movement.m_22120_(SPRINTING_MODIFIER_ID);
            if (sprinting) {
                movement.m_22118_(new AttributeModifier(SPRINTING_MODIFIER_ID, "Sprinting speed boost", 0.3D,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
    }

    // Upward push of a jump, then Forge's LivingJumpEvent, which may change the motion.
    public void jumpFromGround() {
        Vec3 motion = m_20184_();
        // Jump Boost and the sprint jump's forward push are left out, though the game adds both.
        m_20334_(motion.f_82479_, JUMP_POWER, motion.f_82481_);
        f_19812_ = true;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    public void startUsingItem(ItemStack stack) {
        useItem = stack;
        useTicks = 0;
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    // One more tick of use; returns how many ticks the item has been used for.
    public int tickUsingItem() {
        return ++useTicks;
    }

    public boolean isUsingItem() {
        return !useItem.m_41619_();
    }

    public void m_5810_() {
        useItem = ItemStack.f_41583_;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.m_128347_("Health", health);
        CompoundTag bases = new CompoundTag();
        // The game saves Attributes as a list of compounds holding each attribute's name, base and
        // modifiers; only bases are kept here.
        attributes.forEach((attribute, instance) -> bases.m_128347_(attribute.getDescriptionId(), instance.m_22115_()));
        tag.m_128365_("Attributes", bases);
    }

    // Attributes first, so the saved health is clamped to the loaded maximum.
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        CompoundTag bases = tag.m_128469_("Attributes");
        attributes.forEach((attribute, instance) -> {
            if (bases.m_128425_(attribute.getDescriptionId(), 99)) {
                instance.m_22100_(bases.m_128459_(attribute.getDescriptionId()));
            }
        });
        if (tag.m_128441_("Health")) {
            setHealth((float) tag.m_128459_("Health"));
        }
    }
}

// Stand-in for Minecraft's AttributeInstance: only what this mod calls; not Mojang's code.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public double m_22115_() {
        return baseValue;
    }

    public void m_22100_(double baseValue) {
        this.baseValue = baseValue;
    }

    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.getId(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    // Base plus additions; then each MULTIPLY_BASE adds a share of that sum; then each
    // MULTIPLY_TOTAL scales the running total; the attribute's range has the last word.
    public double m_22135_() {
        double base = baseValue;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                base += modifier.m_22218_();
            }
        }
        double value = base;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                value += base * modifier.m_22218_();
            }
        }
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                value *= 1.0D + modifier.m_22218_();
            }
        }
        return attribute.sanitizeValue(value);
    }
}

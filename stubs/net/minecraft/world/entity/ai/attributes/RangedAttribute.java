// Stand-in for Minecraft's RangedAttribute: only what this mod calls; not Mojang's code.
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    private final double minValue;
    private final double maxValue;

    public RangedAttribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        super(descriptionId, defaultValue);
        if (minValue > maxValue || defaultValue < minValue || defaultValue > maxValue) {
            throw new IllegalArgumentException("Bad range for " + descriptionId);
        }
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    // NaN falls to the minimum; everything else is clamped into the range.
    @Override
    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? minValue : Math.min(maxValue, Math.max(minValue, value));
    }
}

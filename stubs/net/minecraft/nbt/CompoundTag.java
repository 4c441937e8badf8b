// Stand-in for Minecraft's CompoundTag: only what this mod calls; not Mojang's code.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    // Type ids as the game numbers them; 99 asks for any number.
    private static final int BYTE = 1;
    private static final int INT = 3;
    private static final int LONG = 4;
    private static final int DOUBLE = 6;
    private static final int COMPOUND = 10;
    private static final int ANY_NUMERIC = 99;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    // Booleans are stored as bytes.
    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void m_128365_(String key, Tag value) {
        values.put(key, value);
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    // Only nested compounds are tags here; plain values are read through the typed getters.
    public Tag m_128423_(String key) {
        return values.get(key) instanceof Tag tag ? tag : null;
    }

    // A missing or differently typed entry reads as a new empty compound.
    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public boolean m_128425_(String key, int type) {
        int stored = typeOf(values.get(key));
        return stored == type || (type == ANY_NUMERIC && stored >= BYTE && stored <= DOUBLE);
    }

    public void m_128473_(String key) {
        values.remove(key);
    }

    public boolean m_128456_() {
        return values.isEmpty();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }

    // Numbers convert between widths as the game's numeric tags do; anything else reads as zero.
    private Number number(String key) {
        return values.get(key) instanceof Number number ? number : 0;
    }

    private static int typeOf(Object value) {
        if (value instanceof Byte) return BYTE;
        if (value instanceof Integer) return INT;
        if (value instanceof Long) return LONG;
        if (value instanceof Double) return DOUBLE;
        if (value instanceof CompoundTag) return COMPOUND;
        return 0;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

// Stand-in for Minecraft's FriendlyByteBuf: only what this mod calls; not Mojang's code.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.resources.ResourceLocation;

// A growable byte buffer read back in the order it was written; big-endian like the game's.
public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public FriendlyByteBuf writeDouble(double value) {
        long bits = Double.doubleToLongBits(value);
        writeInt((int) (bits >>> 32));
        return writeInt((int) bits);
    }

    public double readDouble() {
        long high = readInt() & 0xFFFFFFFFL;
        return Double.longBitsToDouble(high << 32 | (readInt() & 0xFFFFFFFFL));
    }

    // Seven bits per byte, low bits first; the top bit says another byte follows.
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte next = readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
    }

    /**
     * Unlike the game, which refuses to write a string longer than 32767 characters, this stub
     * writes any length; only the reader checks.
     */
    public FriendlyByteBuf m_130085_(ResourceLocation location) {
        byte[] utf = location.toString().getBytes(StandardCharsets.UTF_8);
        m_130130_(utf.length);
        ensure(utf.length);
        System.arraycopy(utf, 0, bytes, writerIndex, utf.length);
        writerIndex += utf.length;
        return this;
    }

    public ResourceLocation m_130281_() {
        int length = m_130242_();
        // The game throws a DecoderException for a bad length and also rejects a decoded string
        // over 32767 characters, which this stub does not check.
        if (length < 0 || length > MAX_STRING_LENGTH * 3 || length > writerIndex - readerIndex) {
            throw new IllegalStateException("Bad string length: " + length);
        }
        String text = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        return new ResourceLocation(text);
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    private FriendlyByteBuf writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            writeByte(value >>> shift);
        }
        return this;
    }

    private int readInt() {
        int value = 0;
        for (int index = 0; index < 4; index++) {
            value = value << 8 | (readByte() & 0xFF);
        }
        return value;
    }

    private FriendlyByteBuf writeByte(int value) {
        ensure(1);
        bytes[writerIndex++] = (byte) value;
        return this;
    }

    private byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("Read past the end of the buffer at " + readerIndex);
        }
        return bytes[readerIndex++];
    }

    private void ensure(int extra) {
        if (writerIndex + extra > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writerIndex + extra));
        }
    }
}

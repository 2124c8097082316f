// Stand-in for Minecraft's network buffer.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class FriendlyByteBuf {
    /**
     * Capacity is fixed at 64 KiB here, unlike Minecraft's growable buffer.
     */
    private final ByteBuffer buffer = ByteBuffer.allocate(1 << 16);
    private int readIndex;

    public FriendlyByteBuf writeInt(int value) {
        buffer.putInt(value);
        return this;
    }

    public int readInt() {
        readIndex += 4;
        return buffer.getInt(readIndex - 4);
    }

    public FriendlyByteBuf writeLong(long value) {
        buffer.putLong(value);
        return this;
    }

    public long readLong() {
        readIndex += 8;
        return buffer.getLong(readIndex - 8);
    }

    public FriendlyByteBuf writeDouble(double value) {
        buffer.putDouble(value);
        return this;
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Prefixes a four-byte int length with no size limit, where Minecraft writes a VarInt and caps
     * the length.
     */
    public FriendlyByteBuf m_130070_(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        buffer.putInt(bytes.length).put(bytes);
        return this;
    }

    public String m_130277_() {
        byte[] bytes = new byte[readInt()];
        buffer.get(readIndex, bytes);
        readIndex += bytes.length;
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf m_130077_(UUID value) {
        return writeLong(value.getMostSignificantBits()).writeLong(value.getLeastSignificantBits());
    }

    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }

    public <T> void m_236821_(T value, BiConsumer<FriendlyByteBuf, T> writer) {
        writeInt(value == null ? 0 : 1);
        if (value != null) {
            writer.accept(this, value);
        }
    }

    public <T> T m_236868_(Function<FriendlyByteBuf, T> reader) {
        return readInt() == 0 ? null : reader.apply(this);
    }
}

// Stand-in for Minecraft's NBT compound: named values, missing ones read as 0, "" or false.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new TreeMap<>();

    /**
     * Shallow copy: a nested compound under the same key is replaced, where the game merges nested
     * compounds key by key.
     */
    public CompoundTag m_128391_(CompoundTag other) {
        values.putAll(other.values);
        return this;
    }

    public void m_128362_(String key, UUID value) {
        values.put(key, value);
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, value);
    }

    public void m_128350_(String key, float value) {
        values.put(key, value);
    }

    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    public void m_128344_(String key, byte value) {
        values.put(key, value);
    }

    public void m_128385_(String key, int[] value) {
        values.put(key, value);
    }

    public void m_128365_(String key, Tag value) {
        values.put(key, value);
    }

    public boolean m_128403_(String key) {
        return values.get(key) instanceof UUID;
    }

    public UUID m_128342_(String key) {
        return (UUID) values.get(key);
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String text ? text : "";
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public byte m_128445_(String key) {
        return number(key).byteValue();
    }

    public boolean m_128471_(String key) {
        return values.get(key) instanceof Boolean flag ? flag : m_128445_(key) != 0;
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public int[] m_128465_(String key) {
        return values.get(key) instanceof int[] array ? array : new int[0];
    }

    /**
     * Takes no element type, unlike the game's getList, which returns an empty list when the
     * stored type differs.
     */
    public ListTag m_128437_(String key) {
        return values.get(key) instanceof ListTag list ? list : new ListTag();
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    private Number number(String key) {
        return values.get(key) instanceof Number value ? value : 0;
    }

    /**
     * Not SNBT: strings are unquoted and numbers have no type suffixes.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        values.forEach((key, value) -> text.append(text.length() > 1 ? ", " : "").append(key).append(": ")
                .append(value instanceof int[] array ? Arrays.toString(array) : value));
        return text.append("}").toString();
    }
}

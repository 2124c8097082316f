// Stand-in for Minecraft's client options.
package net.minecraft.client;

public class Options {
    public Float textBackgroundOpacity;

    public float m_92141_(float fallback) {
        return textBackgroundOpacity == null ? fallback : textBackgroundOpacity;
    }
}

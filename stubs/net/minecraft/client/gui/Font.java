// Stand-in for Minecraft's text renderer.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public int m_92895_(String text) {
        // A fixed 6 units per character; the real font sums each glyph's width.
        return 6 * text.length();
    }

    public int m_271703_(String text, float x, float y, int colour, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        if (buffers instanceof Minecraft.FrameBuffers frame) {
            frame.text(text, pose.transformPosition(x + m_92895_(text) / 2.0f, y, 0.0f, new Vector3f()), background >>> 24);
        }
        return (int) x + m_92895_(text);
    }

    public enum DisplayMode {
        NORMAL
    }
}

// Stand-in for Minecraft's entity render dispatcher.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    /**
     * Never follows camera.
     */
    public final Quaternionf cameraOrientation = new Quaternionf();

    public Quaternionf m_253208_() {
        return cameraOrientation;
    }
}

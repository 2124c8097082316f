// Stand-in for Minecraft's block renderer.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

public class BlockRenderDispatcher {
    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {
        // Emits no geometry and only logs the state and pose into FrameBuffers.
        if (buffers instanceof Minecraft.FrameBuffers frame) {
            frame.block(state, new Matrix4f(poseStack.m_85850_().m_252922_()));
        }
    }
}

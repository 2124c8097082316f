// Stand-in for Minecraft's minecart model.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class MinecartModel<T extends Entity> {
    private static final float[][] CORNERS = {{-10, -6, -8}, {10, 4, 8}};
    private static final int[][] FACES = {
            {0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1}, {0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
            {0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0}, {0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
            {0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0}, {1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1}};
    private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};
    private static final float[][] UVS = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};

    /**
     * Ignores the baked part and always draws one fixed six-face box, unlike the game's multi-part
     * minecart.
     */
    public MinecartModel(ModelPart root) {
    }

    public RenderType m_103119_(ResourceLocation texture) {
        return RenderType.m_110473_(texture);
    }

    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, float red, float green, float blue, float alpha) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        for (int face = 0; face < FACES.length; face++) {
            for (int corner = 0; corner < 4; corner++) {
                int[] pick = FACES[face];
                // Coordinates are in sixteenths of a block, so x spans -0.625 to 0.625.
                consumer.m_252986_(pose, CORNERS[pick[corner * 3]][0] / 16.0f, CORNERS[pick[corner * 3 + 1]][1] / 16.0f, CORNERS[pick[corner * 3 + 2]][2] / 16.0f)
                        .m_6122_(Math.round(red * 255), Math.round(green * 255), Math.round(blue * 255), Math.round(alpha * 255))
                        .m_7421_(UVS[corner][0], UVS[corner][1])
                        .m_86008_(overlay)
                        .m_85969_(light)
                        .m_252939_(normal, NORMALS[face][0], NORMALS[face][1], NORMALS[face][2])
                        .m_5752_();
            }
        }
    }
}

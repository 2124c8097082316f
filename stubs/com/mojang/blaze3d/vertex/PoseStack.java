// Stand-in for Minecraft's pose stack.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85836_() {
        Pose top = poses.peek();
        poses.push(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void m_85849_() {
        if (poses.size() == 1) {
            throw new IllegalStateException("pose stack popped below its base");
        }
        poses.pop();
    }

    public void m_85837_(double x, double y, double z) {
        poses.peek().pose.translate((float) x, (float) y, (float) z);
    }

    /**
     * Minecraft leaves the normal matrix alone for a positive uniform scale and normalizes it
     * otherwise; this stub always scales it by plain reciprocals.
     */
    public void m_85841_(float x, float y, float z) {
        Pose top = poses.peek();
        top.pose.scale(x, y, z);
        top.normal.scale(1.0f / x, 1.0f / y, 1.0f / z);
    }

    public void m_252781_(Quaternionf rotation) {
        Pose top = poses.peek();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
    }

    public Pose m_85850_() {
        return poses.peek();
    }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() {
            return pose;
        }

        public Matrix3f m_252943_() {
            return normal;
        }
    }
}

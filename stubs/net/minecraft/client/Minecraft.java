// Stand-in for Minecraft's client, with a render frame that reports what the renderers drew.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Minecraft {
    public static final int FULL_BRIGHT = 15728880;
    private static final Minecraft INSTANCE = new Minecraft();

    public Player f_91074_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockRenderDispatcher blockRenderDispatcher = new BlockRenderDispatcher();
    private final Map<Object, Object> providers = new HashMap<>();
    private final Map<Object, Object> renderers = new HashMap<>();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /**
     * Real Minecraft has no such method; registering a type again drops its cached renderer, so
     * the next frame builds a new one.
     */
    public <T extends BlockEntity> void registerRenderer(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    public <T extends Entity> void registerRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    @SuppressWarnings("unchecked")
    private <R> R renderer(Object type) {
        Object provider = providers.get(type);
        if (provider == null) {
            return null;
        }
        // Renderers are built lazily on first use and then cached, where the game builds them all
        // on resource reload.
        return (R) renderers.computeIfAbsent(type, key -> provider instanceof BlockEntityRendererProvider<?> blockEntities
                ? blockEntities.create(new BlockEntityRendererProvider.Context())
                : ((EntityRendererProvider<?>) provider).create(new EntityRendererProvider.Context(entityRenderDispatcher, blockRenderDispatcher)));
    }

    /**
     * Not in the real client: renders each block entity and entity that has a registered renderer
     * once, at partial tick 0 and full brightness, and prints what it drew.
     */
    public void renderFrame(Level level, Player viewer, Consumer<String> out) {
        f_91074_ = viewer;
        int targets = 0;
        for (BlockEntity blockEntity : level.blockEntities()) {
            BlockEntityRenderer<BlockEntity> renderer = renderer(blockEntity.m_58903_());
            if (renderer != null) {
                BlockPos pos = blockEntity.m_58899_();
                out.accept("block entity " + blockEntity.m_58900_() + " at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_());
                FrameBuffers buffers = new FrameBuffers(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                buffers.report(poseStack -> renderer.m_6922_(blockEntity, 0.0f, poseStack, buffers, FULL_BRIGHT, OverlayTexture.f_118083_), out);
                targets++;
            }
        }
        for (Entity entity : level.entities()) {
            EntityRenderer<Entity> renderer = renderer(entity.m_6095_());
            if (renderer != null) {
                FrameBuffers buffers = new FrameBuffers(entity.f_19854_, entity.f_19855_, entity.f_19856_);
                out.accept("entity " + entity.m_19879_() + " " + entity.m_6095_() + " at " + fmt(entity.f_19854_) + " " + fmt(entity.f_19855_) + " " + fmt(entity.f_19856_));
                buffers.report(poseStack -> renderer.m_7392_(entity, 0.0f, 0.0f, poseStack, buffers, FULL_BRIGHT), out);
                targets++;
            }
        }
        if (targets == 0) {
            out.accept("nothing to render");
        }
    }

    /**
     * Records draws instead of filling GPU buffers, with positions given relative to the target's
     * origin; there is one Drawn per render type, in first-request order.
     */
    public static final class FrameBuffers implements MultiBufferSource {
        private final double x;
        private final double y;
        private final double z;
        private final Map<RenderType, Drawn> textures = new LinkedHashMap<>();
        private final List<Object> drawn = new ArrayList<>();

        public FrameBuffers(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return textures.computeIfAbsent(type, key -> {
                Drawn texture = new Drawn(key);
                drawn.add(texture);
                return texture;
            });
        }

        public void block(BlockState state, Matrix4f pose) {
            float scale = pose.getColumn(0, new Vector3f()).length();
            drawn.add("block " + state + " at " + at(pose.m30(), pose.m31(), pose.m32()) + (Math.abs(scale - 1.0f) < 1e-4f ? "" : ", scale " + fmt(scale)));
        }

        public void text(String text, Vector3f centre, int backgroundAlpha) {
            drawn.add("text \"" + text + "\" centred at " + at(centre.x, centre.y, centre.z) + (backgroundAlpha == 0 ? "" : ", background alpha " + backgroundAlpha));
        }

        public void report(Consumer<PoseStack> render, Consumer<String> out) {
            PoseStack poseStack = new PoseStack();
            poseStack.m_85837_(x, y, z);
            PoseStack.Pose base = poseStack.m_85850_();
            render.accept(poseStack);
            drawn.forEach(line -> out.accept("  " + line));
            if (drawn.isEmpty()) {
                out.accept("  nothing drawn");
            }
            if (poseStack.m_85850_() != base) {
                out.accept("  pose stack left unbalanced");
            }
        }

        String at(double px, double py, double pz) {
            return fmt(px - x) + " " + fmt(py - y) + " " + fmt(pz - z);
        }

        private final class Drawn implements VertexConsumer {
            private final RenderType type;
            private final List<float[]> vertices = new ArrayList<>();
            private final TreeSet<Integer> alphas = new TreeSet<>();
            private final float[] vertex = new float[5];
            private Matrix4f firstPose;

            Drawn(RenderType type) {
                this.type = type;
            }

            @Override
            public VertexConsumer m_252986_(Matrix4f pose, float px, float py, float pz) {
                if (firstPose == null) {
                    firstPose = new Matrix4f(pose);
                }
                Vector3f at = pose.transformPosition(px, py, pz, new Vector3f());
                vertex[0] = (float) (at.x - x);
                vertex[1] = (float) (at.y - y);
                vertex[2] = (float) (at.z - z);
                return this;
            }

            @Override
            public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
                alphas.add(alpha);
                return this;
            }

            @Override
            public VertexConsumer m_7421_(float u, float v) {
                vertex[3] = u;
                vertex[4] = v;
                return this;
            }

            @Override
            public VertexConsumer m_86008_(int overlay) {
                return this;
            }

            @Override
            public VertexConsumer m_85969_(int light) {
                return this;
            }

            @Override
            public VertexConsumer m_252939_(Matrix3f normal, float nx, float ny, float nz) {
                return this;
            }

            @Override
            public void m_5752_() {
                vertices.add(vertex.clone());
            }

            @Override
            public String toString() {
                String line = "texture " + type.texture() + ": " + vertices.size() + " vertices, alpha "
                        + alphas.stream().map(String::valueOf).collect(Collectors.joining(", "));
                // Yaw of the first pose in degrees, folded into 0 to 360, so a turn of -90 degrees
                // reads 270.
                double turned = firstPose == null ? 0 : (Math.toDegrees(Math.atan2(firstPose.m20(), firstPose.m22())) + 360.0) % 360.0;
                String top = top();
                return line + (Math.abs(turned) < 1e-3 || Math.abs(turned - 360.0) < 1e-3 ? "" : ", turned " + fmt(turned)) + (top == null ? "" : ", top toward " + top);
            }

            private String top() {
                String shared = null;
                // Each quad of four vertices adds the corners with v below 0.5 and subtracts the
                // rest, giving a vector toward the texture's top; a name is returned only if all
                // quads agree.
                for (int quad = 0; quad + 3 < vertices.size(); quad += 4) {
                    Vector3f toTop = new Vector3f();
                    for (float[] corner : vertices.subList(quad, quad + 4)) {
                        toTop.add(corner[4] < 0.5f ? corner[0] : -corner[0], corner[4] < 0.5f ? corner[1] : -corner[1], corner[4] < 0.5f ? corner[2] : -corner[2]);
                    }
                    String name = name(toTop);
                    if (name == null || shared != null && !shared.equals(name)) {
                        return null;
                    }
                    shared = name;
                }
                return shared;
            }
        }

        private static String name(Vector3f direction) {
            if (direction.lengthSquared() < 1e-8f) {
                return null;
            }
            direction.normalize();
            String[] names = {"west", "east", "down", "up", "north", "south"};
            for (int axis = 0; axis < 3; axis++) {
                if (Math.abs(direction.get(axis)) > 0.999f) {
                    return names[axis * 2 + (direction.get(axis) > 0 ? 1 : 0)];
                }
            }
            return null;
        }
    }

    static String fmt(double value) {
        // Three decimals, rounded half up, with trailing zeros dropped: 2.0 gives 2 and 0.12345
        // gives 0.123.
        return BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}

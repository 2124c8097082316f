/*
 * Draws each trap block entity as two crossing quads in the trap type's texture, faded by the
 * opacity the trap reports for the local player. If the trap has an owner team, it also draws four
 * small flickering flame markers near the corners in a team-coloured texture. Geometry is built in
 * a unit-cube local frame and passed through orientedX/Y/Z, which turn it to stand out from the
 * facing side. Flame size and alpha come from a sine of game time plus partialTick.
 */
package com.evteto.traps.client;

import com.evteto.traps.EvteToTraps;
import com.evteto.traps.block.TrapBlock;
import com.evteto.traps.block.entity.TrapBlockEntity;
import com.evteto.traps.team.TrapTeams;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders placed traps as two transparent cross-quads.
 *
 * <p>Each trap type points at its own sprite texture. Directional traps rotate
 * their cross-quads with the block state, while other traps are locked upright.
 * The transparency of the quads is driven by
 * {@link TrapBlockEntity#opacityFor(net.minecraft.world.entity.player.Player)}.
 */
public class TrapBlockEntityRenderer implements BlockEntityRenderer<TrapBlockEntity> {
    /**
     * Team flame textures; teamTexture picks one per owner team, with green as the fallback for
     * any other team string.
     */
    private static final ResourceLocation GREEN_FLAME = new ResourceLocation(EvteToTraps.MOD_ID, "textures/particle/green_flame.png");
    private static final ResourceLocation BLUE_FLAME = new ResourceLocation(EvteToTraps.MOD_ID, "textures/particle/blue_flame.png");
    private static final ResourceLocation RED_FLAME = new ResourceLocation(EvteToTraps.MOD_ID, "textures/particle/red_flame.png");
    private static final ResourceLocation YELLOW_FLAME = new ResourceLocation(EvteToTraps.MOD_ID, "textures/particle/yellow_flame.png");

    /**
     * Keeps nothing from the context, so one instance holds no per-trap state.
     */
    public TrapBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(TrapBlockEntity trap, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = trap.m_58900_();
        // Nothing is drawn unless the block is a TrapBlock, since both the texture and the
        // directional rule come from its trap type.
        if (!(state.m_60734_() instanceof TrapBlock trapBlock)) {
            return;
        }

        Player localPlayer = Minecraft.m_91087_().f_91074_;
        float alpha = trap.opacityFor(localPlayer);
        // Zero or negative opacity hides the trap and its team markers completely for this player.
        if (alpha <= 0.0f) {
            return;
        }

        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110473_(trapBlock.trapType().renderTexture()));
        poseStack.m_85836_();
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // Directional traps use the FACING from the block state. All others use UP, which the
        // oriented helpers map to unchanged coordinates.
        Direction facing = trapBlock.trapType().directionalPlacement() ? state.m_61143_(TrapBlock.FACING) : Direction.UP;

        // Clamps alpha to 0..1 and scales it to a byte: 0.5 gives round(127.5) = 128, and 1.3 is
        // clamped to 255.
        int alphaByte = Math.round(Math.max(0.0f, Math.min(1.0f, alpha)) * 255.0f);
        drawCrossedSprites(consumer, pose, normal, facing, alphaByte);
        // Team markers get their own consumer and texture. Their alpha is derived from the raw
        // opacity with a flicker factor, not from alphaByte.
        trap.ownerTeam().ifPresent(team -> {
            VertexConsumer teamConsumer = bufferSource.m_6299_(RenderType.m_110473_(teamTexture(team)));
            drawTeamMarkers(teamConsumer, pose, normal, facing, animatedFlameAlpha(alpha, trap, partialTick), trap, partialTick);
        });

        poseStack.m_85849_();
    }

    /**
     * Two full-height diagonal planes, (0,0)-(1,1) and (1,0)-(0,1), that cross at the block centre
     * and form an X seen from above.
     */
    private static void drawCrossedSprites(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, Direction facing, int alpha) {
        drawPlane(consumer, pose, normal, facing, 0.0f, 0.0f, 1.0f, 1.0f, alpha);
        drawPlane(consumer, pose, normal, facing, 1.0f, 0.0f, 0.0f, 1.0f, alpha);
    }

    /**
     * Markers sit at the four points 0.2 or 0.8 in from the edges. The phase offsets 0, 1.7, 3.4
     * and 5.1 radians make them pulse out of step, while all four share one alpha computed at
     * phase 0.
     */
    private static void drawTeamMarkers(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, Direction facing, int alpha, TrapBlockEntity trap, float partialTick) {
        drawTeamMarker(consumer, pose, normal, facing, 0.20f, 0.20f, alpha, trap, partialTick, 0.0f);
        drawTeamMarker(consumer, pose, normal, facing, 0.80f, 0.20f, alpha, trap, partialTick, 1.7f);
        drawTeamMarker(consumer, pose, normal, facing, 0.20f, 0.80f, alpha, trap, partialTick, 3.4f);
        drawTeamMarker(consumer, pose, normal, facing, 0.80f, 0.80f, alpha, trap, partialTick, 5.1f);
    }

    /**
     * animation runs 0..1. At 0 the flame is 0.15 wide and spans y 0.10..0.30; at 1 it is 0.19
     * wide and spans y 0.115..0.35. The two planes cross at the marker centre, one along x and one
     * along z.
     */
    private static void drawTeamMarker(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, Direction facing, float centerX, float centerZ, int alpha, TrapBlockEntity trap, float partialTick, float phaseOffset) {
        float animation = flameAnimation(trap, partialTick, phaseOffset);
        float halfSize = 0.075f + 0.020f * animation;
        float minY = 0.10f + 0.015f * animation;
        float maxY = minY + 0.20f + 0.035f * animation;
        drawSizedPlane(consumer, pose, normal, facing, centerX - halfSize, centerZ, centerX + halfSize, centerZ, minY, maxY, alpha);
        drawSizedPlane(consumer, pose, normal, facing, centerX, centerZ - halfSize, centerX, centerZ + halfSize, minY, maxY, alpha);
    }

    private static void drawPlane(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, Direction facing, float x1, float z1, float x2, float z2, int alpha) {
        drawSizedPlane(consumer, pose, normal, facing, x1, z1, x2, z2, 0.0f, 1.0f, alpha);
    }

    /**
     * Emits the quad and then the same four vertices in reverse order, so the plane has a face on
     * each side. u runs 0 at (x1,z1) to 1 at (x2,z2), and v runs 0 at maxY to 1 at minY, so the
     * texture is upright.
     */
    private static void drawSizedPlane(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, Direction facing, float x1, float z1, float x2, float z2, float minY, float maxY, int alpha) {
        vertex(consumer, pose, normal, facing, x1, maxY, z1, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, alpha);
        vertex(consumer, pose, normal, facing, x2, maxY, z2, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, alpha);
        vertex(consumer, pose, normal, facing, x2, minY, z2, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, alpha);
        vertex(consumer, pose, normal, facing, x1, minY, z1, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, alpha);
        vertex(consumer, pose, normal, facing, x1, minY, z1, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, alpha);
        vertex(consumer, pose, normal, facing, x2, minY, z2, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, alpha);
        vertex(consumer, pose, normal, facing, x2, maxY, z2, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, alpha);
        vertex(consumer, pose, normal, facing, x1, maxY, z1, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, alpha);
    }

    /**
     * Any team string other than blue, red or yellow gets the green flame.
     */
    private static ResourceLocation teamTexture(String team) {
        return switch (team) {
            case TrapTeams.BLUE_TEAM -> BLUE_FLAME;
            case TrapTeams.RED_TEAM -> RED_FLAME;
            case TrapTeams.YELLOW_TEAM -> YELLOW_FLAME;
            default -> GREEN_FLAME;
        };
    }

    /**
     * The flicker factor runs 0.75..1.0 and multiplies the base alpha. For example, base 0.8 with
     * animation 0 gives 0.6, which becomes 153.
     */
    private static int animatedFlameAlpha(float baseAlpha, TrapBlockEntity trap, float partialTick) {
        float animation = flameAnimation(trap, partialTick, 0.0f);
        float flicker = 0.75f + 0.25f * animation;
        return Math.round(Math.max(0.0f, Math.min(1.0f, baseAlpha * flicker)) * 255.0f);
    }

    private static float flameAnimation(TrapBlockEntity trap, float partialTick, float phaseOffset) {
        // If trap.m_58904_() is null, the time is 0 and each flame holds still at 0.5 +
        // 0.5·sin(phaseOffset). Otherwise time advances 0.45 radians per tick, a period of about
        // 14 ticks, and partialTick smooths the motion between ticks.
        long gameTime = trap.m_58904_() == null ? 0L : trap.m_58904_().m_46467_();
        return 0.5f + 0.5f * (float) Math.sin((gameTime + (double) partialTick) * 0.45f + phaseOffset);
    }

    /**
     * Local coordinates are oriented before they reach the pose matrix. The colour is white with
     * the given alpha. The overlay and the light value 15728880 are fixed, so the packedLight
     * passed to the entry method plays no part.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, Direction facing, float x, float y, float z, float u, float v, float nx, float ny, float nz, int alpha) {
        float worldX = orientedX(facing, x, y, z);
        float worldY = orientedY(facing, x, y, z);
        float worldZ = orientedZ(facing, x, y, z);
        consumer.m_252986_(pose, worldX, worldY, worldZ)
                .m_6122_(255, 255, 255, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
    }

    /**
     * Local height y becomes the axis away from the facing side. For example, NORTH maps (x, 1,
     * 0.3) to (x, 0.3, 0), and EAST maps (x, y, z) to (y, z, x). WEST uses 1 − y for x.
     */
    private static float orientedX(Direction facing, float x, float y, float z) {
        return switch (facing) {
            case WEST -> 1.0f - y;
            case EAST -> y;
            default -> x;
        };
    }

    private static float orientedY(Direction facing, float x, float y, float z) {
        return switch (facing) {
            case NORTH, SOUTH, EAST, WEST -> z;
            // DOWN flips the height so the quads hang from the top face; UP and the default case
            // keep y.
            case DOWN -> 1.0f - y;
            default -> y;
        };
    }

    private static float orientedZ(Direction facing, float x, float y, float z) {
        return switch (facing) {
            case NORTH -> 1.0f - y;
            case SOUTH -> y;
            // For EAST and WEST the local x moves onto z, because their oriented x is taken from
            // the height.
            case EAST, WEST -> x;
            default -> z;
        };
    }
}

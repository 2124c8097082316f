/*
 * Draws the moving jack entity as a single carved pumpkin block state, placed at
 * entity.visualOffsetForRender(partialTick). The block's facing comes from
 * entity.directionForRender(partialTick), so both the position and the facing are chosen by the
 * entity for each frame. The renderer has no model or texture of its own: the block dispatcher
 * taken from the context draws the state, and the texture-location override returns
 * InventoryMenu's atlas.
 */
package com.evteto.traps.client.entity;

import com.evteto.traps.entity.MovingJackBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarvedPumpkinBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class MovingJackBlockRenderer extends EntityRenderer<MovingJackBlockEntity> {
    private final BlockRenderDispatcher blockRenderer;

    public MovingJackBlockRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blockRenderer = context.m_234597_();
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(MovingJackBlockEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        Direction direction = entity.directionForRender(partialTick);
        Vec3 offset = entity.visualOffsetForRender(partialTick);
        // The state is rebuilt every frame, so a facing change shows on the next frame without any
        // cached copy.
        BlockState state = Blocks.f_50144_.m_49966_().m_61124_(CarvedPumpkinBlock.f_51367_, direction);

        poseStack.m_85836_();
        poseStack.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
        // Shifts by −0.5 on x and z so the block's 0..1 footprint spans −0.5..0.5 around the
        // offset point. y is left alone, so the block's base sits at the offset height.
        poseStack.m_85837_(-0.5D, 0.0D, -0.5D);
        this.blockRenderer.m_110912_(state, poseStack, bufferSource, packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
        // The superclass call comes after the block, with the original arguments.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(MovingJackBlockEntity entity) {
        return InventoryMenu.f_39692_;
    }
}

/*
 * Draws the cart trap entity as a vanilla minecart model carrying a scaled-down furnace, with a
 * text label from entity.healthText() above it. Everything is first shifted by
 * entity.renderOffset(partialTick), so the cart, furnace and label move together. The minecart
 * body turns by visualMinecartBodyYaw plus a fixed offset, while the furnace takes its facing from
 * entity.m_6350_() and so ignores that yaw. The minecart model binds its own texture, while the
 * texture-location override returns InventoryMenu's atlas.
 */
package com.evteto.traps.client.entity;

import com.evteto.traps.entity.CartTrapEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.MinecartModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class CartTrapRenderer extends EntityRenderer<CartTrapEntity> {
    /**
     * A one-argument ResourceLocation, so the path is resolved in the default namespace, not the
     * mod's.
     */
    private static final ResourceLocation MINECART_TEXTURE = new ResourceLocation("textures/entity/minecart.png");
    /**
     * Label height above the offset origin, in blocks.
     */
    private static final double HEALTH_LABEL_Y_OFFSET = 1.5D;
    /**
     * Degrees added inside renderMinecartBody on top of the entity's body yaw.
     */
    private static final float MINECART_MODEL_YAW_OFFSET = 90.0f;

    private final BlockRenderDispatcher blockRenderer;
    private final MinecartModel<CartTrapEntity> minecartModel;

    public CartTrapRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blockRenderer = context.m_234597_();
        this.minecartModel = new MinecartModel<>(context.m_174023_(ModelLayers.f_171198_));
        this.f_114477_ = 0.45F;
    }

    @Override
    public void m_7392_(CartTrapEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        Vec3 offset = entity.renderOffset(partialTick);
        poseStack.m_85836_();
        poseStack.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
        // The cart is drawn before the label, and both sit inside the same offset block; the
        // superclass call follows with the original arguments.
        this.renderCart(entity, partialTick, poseStack, bufferSource, packedLight);
        this.renderHealthLabel(entity, poseStack, bufferSource, packedLight);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(CartTrapEntity entity) {
        return InventoryMenu.f_39692_;
    }

    private void renderCart(CartTrapEntity entity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Yaw in degrees, supplied by the entity for this partialTick.
        float minecartYaw = entity.visualMinecartBodyYaw(partialTick);
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(minecartYaw));
        this.renderMinecartBody(poseStack, bufferSource, packedLight);
        poseStack.m_85849_();

        // Called outside the rotated block, so the furnace does not turn with the minecart body.
        this.renderFurnaceCargo(entity.m_6350_(), poseStack, bufferSource, packedLight);
    }

    private void renderMinecartBody(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(MINECART_MODEL_YAW_OFFSET));
        poseStack.m_85837_(0.0D, 0.35D, 0.0D);
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        VertexConsumer minecartConsumer = bufferSource.m_6299_(this.minecartModel.m_103119_(MINECART_TEXTURE));
        this.minecartModel.m_7695_(poseStack, minecartConsumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();
    }

    private void renderFurnaceCargo(Direction direction, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        // Combined with the 0.7 factor below, a block spanning 0..1 covers −0.35..0.35 on x and z,
        // which centres it on the cart, and it is lifted 0.30.
        poseStack.m_85837_(-0.35D, 0.30D, -0.35D);
        poseStack.m_85841_(0.7F, 0.7F, 0.7F);
        // A default furnace state with its f_48683_ property set to the direction passed in.
        BlockState furnace = Blocks.f_50094_.m_49966_().m_61124_(FurnaceBlock.f_48683_, direction);
        this.blockRenderer.m_110912_(furnace, poseStack, bufferSource, packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    private void renderHealthLabel(CartTrapEntity entity, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        String text = entity.healthText();
        Font font = Minecraft.m_91087_().f_91062_;
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, HEALTH_LABEL_Y_OFFSET, 0.0D);
        poseStack.m_252781_(this.f_114476_.m_253208_());
        poseStack.m_85841_(-0.025F, -0.025F, 0.025F);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        // Starts the string at minus half of font.m_92895_(text), centring the label over the
        // cart.
        float x = -font.m_92895_(text) / 2.0F;
        // A 0..1 value scaled to 0..255 and shifted into the top byte of an ARGB colour with black
        // RGB. For example, 0.25 gives 63, which becomes 0x3F000000.
        int backgroundColor = (int)(Minecraft.m_91087_().f_91066_.m_92141_(0.25F) * 255.0F) << 24;
        // Colour −1 sets every byte of the text colour to 0xFF, and the label is drawn with the
        // fixed light value 15728880.
        font.m_271703_(text, x, 0.0F, -1, false, pose, bufferSource, Font.DisplayMode.NORMAL, backgroundColor, 15728880);
        poseStack.m_85849_();
    }

    /**
     * Maps SOUTH to 0, EAST to 90 and WEST to 270 degrees; NORTH, UP and DOWN all fall to 180.
     */
    private float yawForDirection(Direction direction) {
        return switch (direction) {
            case SOUTH -> 0.0f;
            case EAST -> 90.0f;
            case WEST -> 270.0f;
            default -> 180.0f;
        };
    }
}

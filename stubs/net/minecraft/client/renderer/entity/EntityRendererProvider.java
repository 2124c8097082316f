// Stand-in for Minecraft's entity renderer factory.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    final class Context {
        final EntityRenderDispatcher dispatcher;
        private final BlockRenderDispatcher blockRenderer;

        public Context(EntityRenderDispatcher dispatcher, BlockRenderDispatcher blockRenderer) {
            this.dispatcher = dispatcher;
            this.blockRenderer = blockRenderer;
        }

        public BlockRenderDispatcher m_234597_() {
            return blockRenderer;
        }

        public ModelPart m_174023_(ModelLayerLocation layer) {
            // Returns an empty part for any layer; the game bakes that layer's geometry.
            return new ModelPart();
        }
    }
}

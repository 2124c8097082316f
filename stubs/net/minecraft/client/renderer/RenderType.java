// Stand-in for Minecraft's render types.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    public static RenderType m_110473_(ResourceLocation texture) {
        String resource = "assets/" + texture.m_135827_() + "/" + texture.m_135815_();
        // Throws on a missing non-minecraft texture; the game draws a placeholder instead.
        if (!"minecraft".equals(texture.m_135827_()) && RenderType.class.getClassLoader().getResource(resource) == null) {
            throw new IllegalStateException("Missing texture " + texture + " (no " + resource + " on the class path)");
        }
        return new RenderType("entity_translucent", texture);
    }
}

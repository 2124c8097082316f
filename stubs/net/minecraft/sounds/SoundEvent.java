// Stand-in for Minecraft's sound event.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    public SoundEvent(String name) {
        this.location = new ResourceLocation(name);
    }

    public ResourceLocation m_11660_() {
        return location;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}

package com.evteto.traps;

import net.minecraft.resources.ResourceLocation;

public enum TrapType {
    LAVA("lava_trap", false, EvteToTraps.MOD_ID),
    LIGHTNING("lightning_trap", false, EvteToTraps.MOD_ID),
    POISON("poison_trap", false, EvteToTraps.MOD_ID),
    BLAZE("blaze_trap", false, EvteToTraps.MOD_ID),
    KNOCK("knock_trap", false, EvteToTraps.MOD_ID),
    /**
     * Only the alarm trap uses directional placement. All the others ignore facing.
     */
    ALARM("alarm_trap", true, EvteToTraps.MOD_ID);

    private final String id;
    private final boolean directionalPlacement;
    /**
     * Every constant currently passes the mod ID, so textures resolve inside this mod's namespace.
     */
    private final String textureNamespace;

    TrapType(final String id, final boolean directionalPlacement, final String textureNamespace) {
        this.id = id;
        this.directionalPlacement = directionalPlacement;
        this.textureNamespace = textureNamespace;
    }

    public String id() {
        return id;
    }

    public boolean directionalPlacement() {
        return directionalPlacement;
    }

    /**
     * The path is chosen on each call from the live config flag. For example, LAVA with high-res
     * on gives evteto_traps:textures/block/lava_trap_512.png, and with it off gives
     * lava_trap_16.png.
     */
    public ResourceLocation renderTexture() {
        String resolution = TrapConfig.enableHighRes ? "_512" : "_16";
        return new ResourceLocation(textureNamespace, "textures/block/" + id + resolution + ".png");
    }
}

/*
 * Replaces the fuse of newly joining primed TNT with the configured TrapConfig.TNTFuseDelay. The
 * change is made only outside the m_5776_ side, only for entities of type f_20515_, and only while
 * m_32100_ still equals 80. Primed TNT with any other value is left as it is.
 */
package com.evteto.traps.event;

import com.evteto.traps.EvteToTraps;
import com.evteto.traps.TrapConfig;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = EvteToTraps.MOD_ID)
public final class TrapTntEvents {
    private static final int VANILLA_TNT_FUSE_TICKS = 80;

    private TrapTntEvents() {
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof PrimedTnt tnt)) {
            return;
        }

        // Requiring exactly 80 leaves primed TNT that was given a different value untouched.
        if (tnt.m_6095_() == EntityType.f_20515_ && tnt.m_32100_() == VANILLA_TNT_FUSE_TICKS) {
            tnt.m_32085_(TrapConfig.TNTFuseDelay);
        }
    }
}

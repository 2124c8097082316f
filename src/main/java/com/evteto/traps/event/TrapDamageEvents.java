/*
 * Adjusts damage to living entities based on trap teams. The handler takes the direct source
 * entity from m_7640_, or falls back to m_7639_ when that is null. Damage between friendly
 * entities is cancelled. Otherwise, a configured trap damage value for the source replaces the
 * amount.
 */
package com.evteto.traps.event;

import com.evteto.traps.EvteToTraps;
import com.evteto.traps.team.TrapTeams;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = EvteToTraps.MOD_ID)
public final class TrapDamageEvents {
    private TrapDamageEvents() {
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        Entity sourceEntity = event.getSource().m_7640_();
        if (sourceEntity == null) {
            sourceEntity = event.getSource().m_7639_();
        }

        // With no source entity there is nothing to check for friendliness, so vanilla damage
        // stands.
        if (sourceEntity == null) {
            return;
        }

        // Damage between friendly entities is cancelled entirely.
        if (TrapTeams.areFriendly(sourceEntity, target)) {
            event.setCanceled(true);
            return;
        }

        // When the source has no trap damage, the amount is left unchanged.
        TrapTeams.getTrapDamage(sourceEntity).ifPresent(damage -> event.setAmount(damage.floatValue()));
    }
}

// Stand-in for Minecraft's player, with a game mode of survival, creative or spectator.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    private final Abilities abilities = new Abilities();
    private boolean spectator;

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public boolean m_5833_() {
        return spectator;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    /**
     * Only the spectator flag and one ability flag change here, while Minecraft's creative mode
     * also grants flight and invulnerability.
     */
    public void setGameMode(String mode) {
        spectator = mode.equals("spectator");
        abilities.f_35937_ = mode.equals("creative");
    }
}

/*
 * Applies trap rules on top of the team storage in KeeperTeams, which most members call directly.
 * Team names are trimmed, and a blank or "None" name in any letter case becomes NO_TEAM before any
 * call to KeeperTeams. NO_TEAM marks a trap that hits any valid target, and it is never friendly
 * to any team. A damage value per entity is kept in the entity's persistent data under its own
 * compound.
 */
package com.evteto.traps.team;

import com.evteto.core.team.KeeperTeams;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class TrapTeams {
    public static final String BLUE_TEAM = "Blue";

    public static final String RED_TEAM = "Red";

    public static final String YELLOW_TEAM = "Yellow";

    public static final String GREEN_TEAM = "Green";

    public static final String NO_TEAM = "None";

    public static final String DEFAULT_TEAM = GREEN_TEAM;

    private static final String TRAP_ROOT_TAG = "EvteToTraps";

    private static final String TRAP_DAMAGE_TAG = "Damage";

    private TrapTeams() {
    }

    public static void setTeam(final Entity entity, final String team) {
        KeeperTeams.setTeam(entity, normalizeTeamName(team));
    }

    /**
     * A trap with no team leaves the entity's current team as it is instead of clearing it.
     */
    public static void copyTrapTeamToEntity(final String team, final Entity entity) {
        final String normalizedTeam = normalizeTeamName(team);
        if (!isNoTeam(normalizedTeam)) {
            setTeam(entity, normalizedTeam);
        }
    }

    public static void markTrapDamage(final Entity entity, final double damage) {
        // Stores the damage in the entity's persistent data under the trap compound
        CompoundTag trapData = entity.getPersistentData().m_128469_(TRAP_ROOT_TAG);
        trapData.m_128347_(TRAP_DAMAGE_TAG, damage);
        entity.getPersistentData().m_128365_(TRAP_ROOT_TAG, trapData);
    }

    public static Optional<Double> getTrapDamage(final Entity entity) {
        CompoundTag trapData = entity.getPersistentData().m_128469_(TRAP_ROOT_TAG);
        // Returns empty when no damage was ever stored, so a stored 0.0 is not mistaken for an
        // absent value.
        if (!trapData.m_128441_(TRAP_DAMAGE_TAG)) {
            return Optional.empty();
        }
        return Optional.of(trapData.m_128459_(TRAP_DAMAGE_TAG));
    }

    public static Optional<String> getTeam(final Entity entity) {
        return KeeperTeams.getTeam(entity);
    }

    public static String ensurePlayerTeam(final Player player) {
        return KeeperTeams.ensurePlayerTeam(player);
    }

    public static boolean areFriendly(final Entity source, final Entity target) {
        return KeeperTeams.areFriendly(source, target);
    }

    public static boolean isValidTrapTarget(final String trapTeam, final LivingEntity target) {
        // Only living, non-removed entities that are not armor stands or iron golems
        if (!target.m_6084_() || target instanceof ArmorStand || target instanceof IronGolem || target.m_213877_()) {
            return false;
        }

        // Spectating players are never targeted
        if (target instanceof Player player && player.m_5833_()) {
            return false;
        }

        // For example, a "none" trap targets every valid entity, and a target with no team is
        // targeted by any trap. A target whose normalized team equals the trap's is spared.
        final String normalizedTrapTeam = normalizeTeamName(trapTeam);
        return isNoTeam(normalizedTrapTeam)
                || getTeam(target).map(targetTeam -> !areFriendlyTeams(target.m_9236_(), normalizedTrapTeam, targetTeam)).orElse(true);
    }

    public static boolean areFriendlyTeams(final String firstTeam, final String secondTeam) {
        // With no level, only identical normalized names count as friendly, because the
        // KeeperTeams lookup is skipped.
        return areFriendlyTeams(null, firstTeam, secondTeam);
    }

    public static boolean areFriendlyTeams(final Level level, final String firstTeam, final String secondTeam) {
        final String first = normalizeTeamName(firstTeam);
        final String second = normalizeTeamName(secondTeam);
        // NO_TEAM is not friendly even to itself, so ("None", "") gives false.
        if (isNoTeam(first) || isNoTeam(second)) {
            return false;
        }

        if (first.equals(second)) {
            return true;
        }

        // Different names are friendly only when a level is given and KeeperTeams reports them as
        // friendly in that level.
        return level != null && KeeperTeams.areFriendlyTeams(level, first, second);
    }

    public static List<String> allTeams() {
        return KeeperTeams.allTeams();
    }

    public static String normalizeTeamName(final String team) {
        // Null becomes an empty string, so null, "" and "  " all map to NO_TEAM, and "  none "
        // does too without calling KeeperTeams.
        final String cleanTeam = team == null ? "" : team.trim();
        if (cleanTeam.isEmpty()) {
            return NO_TEAM;
        }
        if (NO_TEAM.equalsIgnoreCase(cleanTeam)) {
            return NO_TEAM;
        }
        return KeeperTeams.normalizeTeamName(cleanTeam);
    }

    public static boolean isNoTeam(final String team) {
        // The name is normalized before the comparison, so raw inputs such as null or " NONE "
        // also count as no team.
        return NO_TEAM.equals(normalizeTeamName(team));
    }

    public static boolean isKnownTeam(final String team) {
        return KeeperTeams.isKnownTeam(team);
    }
}

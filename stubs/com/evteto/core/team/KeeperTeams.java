// Working replacement for the maker's core mod team registry, which cannot be had: the four teams,
// an entity's team kept in its persistent data, names matched case-insensitively.
package com.evteto.core.team;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class KeeperTeams {
    private static final String TEAM_TAG = "KeeperTeam";
    private static final List<String> TEAMS = List.of("Blue", "Red", "Yellow", "Green");
    private static final String DEFAULT_TEAM = "Green";

    private KeeperTeams() {
    }

    public static void setTeam(Entity entity, String team) {
        entity.getPersistentData().m_128359_(TEAM_TAG, normalizeTeamName(team));
    }

    public static Optional<String> getTeam(Entity entity) {
        String team = entity.getPersistentData().m_128461_(TEAM_TAG);
        return team.isEmpty() || team.equalsIgnoreCase("None") ? Optional.empty() : Optional.of(team);
    }

    public static String ensurePlayerTeam(Player player) {
        if (getTeam(player).isEmpty()) {
            setTeam(player, DEFAULT_TEAM);
        }
        return getTeam(player).orElseThrow();
    }

    public static boolean areFriendly(Entity first, Entity second) {
        Optional<String> firstTeam = getTeam(first);
        Optional<String> secondTeam = getTeam(second);
        return firstTeam.isPresent() && secondTeam.isPresent()
                && areFriendlyTeams(first.m_9236_(), firstTeam.get(), secondTeam.get());
    }

    public static boolean areFriendlyTeams(Level level, String first, String second) {
        return normalizeTeamName(first).equals(normalizeTeamName(second));
    }

    public static List<String> allTeams() {
        return TEAMS;
    }

    public static String normalizeTeamName(String team) {
        String clean = team == null ? "" : team.trim();
        return TEAMS.stream().filter(known -> known.equalsIgnoreCase(clean)).findFirst().orElse(clean);
    }

    public static boolean isKnownTeam(String team) {
        return TEAMS.contains(normalizeTeamName(team));
    }
}

package com.evteto.traps;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Starts the stand-in server once per test JVM, as the README start command does, and collects
 * what it prints.
 */
public final class TestServer {
    public static final List<String> OUTPUT = new ArrayList<>();
    private static MinecraftServer server;

    private TestServer() {
    }

    /**
     * A game folder of this JVM's own, so a test may write its config before the start.
     */
    public static Path gameDir() {
        return Path.of("target", "test-run", String.valueOf(ProcessHandle.current().pid())).toAbsolutePath();
    }

    public static synchronized MinecraftServer start() {
        // One server per JVM, shared by every test, along with its world and config, so tests set
        // changed values back when they finish.
        if (server == null) {
            try {
                server = MinecraftServer.start(gameDir(), OUTPUT::add);
            } catch (Exception exception) {
                // Wrapped as unchecked so callers need no throws clause.
                throw new IllegalStateException(exception);
            }
        }
        return server;
    }

    public static ServerLevel level() {
        return start().level();
    }

    /**
     * Runs one console line at permission level 4 and returns what it printed.
     */
    public static String run(String line) {
        return run(line, 4);
    }

    public static String run(String line, int permissionLevel) {
        // The output size is taken before the command so only lines printed by this command are
        // returned.
        int from = OUTPUT.size();
        start().runCommand(line, permissionLevel);
        return String.join("\n", OUTPUT.subList(from, OUTPUT.size()));
    }
}

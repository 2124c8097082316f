// Stand-in for Minecraft's dedicated server start: run/ is the game folder, and console commands
// are read from standard input, one a line, at permission level 4, until `stop` or the end.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = MinecraftServer.start(Path.of("run"), System.out::println);
        System.out.println("Flat world ready; type commands, or stop.");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.strip().equals("stop"); line = input.readLine()) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line.strip());
                server.runCommand(line, 4);
            }
        }
    }
}

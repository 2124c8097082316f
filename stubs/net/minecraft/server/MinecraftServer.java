// Stand-in for Minecraft's server: loads the mods, opens one flat world and runs command lines
// through the dispatcher that the mods register into.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

public class MinecraftServer {
    private final ServerLevel level = new ServerLevel();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Consumer<String> output;

    private MinecraftServer(Consumer<String> output) {
        this.output = output;
        this.level.reporter = output;
    }

    /**
     * Loads the mods on the class path with gameDir as the game folder; a JVM starts one server.
     */
    public static MinecraftServer start(Path gameDir, Consumer<String> output) throws Exception {
        FMLPaths.setGameDir(gameDir);
        MinecraftServer server = new MinecraftServer(output);
        HostCommands.register(server.dispatcher, server.level);
        ModLoader.load(server.dispatcher);
        return server;
    }

    public ServerLevel level() {
        return level;
    }

    /**
     * Runs one line, with or without a leading slash, at the given permission level; success and
     * failure texts go to the output.
     */
    public int runCommand(String line, int permissionLevel) {
        String command = line.strip().startsWith("/") ? line.strip().substring(1) : line.strip();
        try {
            return dispatcher.execute(command, new CommandSourceStack(permissionLevel, output));
        } catch (CommandSyntaxException exception) {
            output.accept(exception.getMessage());
            return 0;
        } catch (RuntimeException exception) {
            output.accept("An unexpected error occurred trying to execute that command: " + exception.getMessage());
            return 0;
        }
    }
}

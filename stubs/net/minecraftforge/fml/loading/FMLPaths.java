// Stand-in for Forge's game folder paths.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    /**
     * Settable fixed default folder, not the launcher's game directory as in Forge.
     */
    private static Path gameDir = Path.of("run");
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void setGameDir(Path path) {
        gameDir = path;
    }

    public Path get() {
        return gameDir.resolve(relative);
    }
}

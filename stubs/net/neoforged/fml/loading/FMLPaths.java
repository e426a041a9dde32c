// Stand-in for NeoForge's net.neoforged.fml.loading.FMLPaths. The game dir is the system property
// "fml.gameDir", "run" by default.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/**
 * Only CONFIGDIR here; NeoForge's enum also has GAMEDIR.
 */
public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Path.of(System.getProperty("fml.gameDir", "run")).resolve("config");
    }
}

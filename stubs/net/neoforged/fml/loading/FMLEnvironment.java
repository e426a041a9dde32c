// Stand-in for NeoForge's net.neoforged.fml.loading.FMLEnvironment: this is always the client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}

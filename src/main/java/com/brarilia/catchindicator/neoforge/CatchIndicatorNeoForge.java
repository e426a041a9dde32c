/*
 * Mod entry point: it runs shared initialization on every side, then, only on the physical client,
 * passes the mod event bus and container to the client setup class through reflection.
 */
package com.brarilia.catchindicator.neoforge;

import com.brarilia.catchindicator.CatchIndicator;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod("catchindicator")
public final class CatchIndicatorNeoForge {

    public CatchIndicatorNeoForge(IEventBus modEventBus, ModContainer modContainer) {
        CatchIndicator.init();

        if (FMLEnvironment.dist == Dist.CLIENT) {
            initClient(modEventBus, modContainer);
        }
    }

    // Loaded reflectively so client-only classes are never touched on a dedicated server
    private static void initClient(final IEventBus modEventBus, final ModContainer modContainer) {
        try {
            Class<?> clientClass = Class.forName("com.brarilia.catchindicator.neoforge.CatchIndicatorNeoForgeClient");
            java.lang.reflect.Method init = clientClass.getDeclaredMethod("init", IEventBus.class, ModContainer.class);
            // The client class and its init method are package-private, so access checks are
            // lifted for the reflective call.
            init.setAccessible(true);
            // The target is null because init is static; the bus and container pass through
            // unchanged.
            init.invoke(null, modEventBus, modContainer);
        } catch (ReflectiveOperationException exception) {
            // Any exception thrown inside init arrives wrapped as an InvocationTargetException,
            // which is a ReflectiveOperationException, so it aborts mod construction here along
            // with lookup failures.
            throw new IllegalStateException("Failed to initialize Catch Indicator client hooks", exception);
        }
    }
}

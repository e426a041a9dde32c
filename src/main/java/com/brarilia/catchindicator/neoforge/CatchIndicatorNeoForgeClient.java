/*
 * Client wiring: it registers a config-screen factory and two mod-bus listeners. On client setup
 * it loads the config from the loader's config directory, then subscribes tick, GUI-render and
 * key-input handlers on the game event bus. Because the subscriptions come after the load call,
 * none of those handlers runs before the config has been read.
 */
package com.brarilia.catchindicator.neoforge;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.DiscoveryToastManager;
import com.brarilia.catchindicator.client.PokemonNameRefreshScheduler;
import com.brarilia.catchindicator.client.gui.CatchIndicatorConfigScreen;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

final class CatchIndicatorNeoForgeClient {

    /**
     * No default key is bound, so the action stays inert until a player assigns a key; the same
     * instance is registered and later polled in onKeyInput.
     */
    private static final KeyMapping OPEN_CONFIG_KEY =
            new KeyMapping("key.catchindicator.open_config", InputConstants.Type.KEYSYM, InputConstants.UNKNOWN.getValue(), "category.catchindicator");

    private CatchIndicatorNeoForgeClient() {}

    static void init(final IEventBus modEventBus, final ModContainer modContainer) {
        // The factory receives the screen it was opened from and passes it on as the config
        // screen's parent.
        modContainer.registerExtensionPoint(
                IConfigScreenFactory.class,
                (container, parent) -> new CatchIndicatorConfigScreen(parent)
        );

        modEventBus.addListener(CatchIndicatorNeoForgeClient::onClientSetup);
        modEventBus.addListener(CatchIndicatorNeoForgeClient::onRegisterKeyMappings);
    }

    private static void onClientSetup(final FMLClientSetupEvent event) {
        CatchIndicatorClientConfig.load(FMLPaths.CONFIGDIR.get());

        NeoForge.EVENT_BUS.addListener(CatchIndicatorNeoForgeClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(CatchIndicatorNeoForgeClient::onRenderGui);
        NeoForge.EVENT_BUS.addListener(CatchIndicatorNeoForgeClient::onKeyInput);
    }

    private static void onRegisterKeyMappings(final RegisterKeyMappingsEvent event) {
        event.register(OPEN_CONFIG_KEY);
    }

    /**
     * The Post variant fires once per client tick after that tick's own processing.
     */
    private static void onClientTick(final ClientTickEvent.Post event) {
        PokemonNameRefreshScheduler.onClientTick(Minecraft.getInstance());
    }

    private static void onRenderGui(final RenderGuiEvent.Post event) {
        DiscoveryToastManager.render(event.getGuiGraphics(), 0.0f);
    }

    private static void onKeyInput(final InputEvent.Key event) {
        Minecraft client = Minecraft.getInstance();

        // Looping drains every queued press, so presses do not build up and fire on later key
        // events.
        while (OPEN_CONFIG_KEY.consumeClick()) {
            // Presses outside a loaded world, such as on the title screen, are still consumed but
            // do nothing; otherwise the current screen becomes the parent.
            if (client.level != null && client.player != null) {
                client.setScreen(new CatchIndicatorConfigScreen(client.screen));
            }
        }
    }
}

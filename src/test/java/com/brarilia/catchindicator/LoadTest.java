/*
 * Checks what loading the mod through TestGame's static setup leaves behind: exactly one key
 * mapping, with the open-config name, and a config file that exists right after client setup. It
 * then builds the config screen through the mod container's IConfigScreenFactory and checks that
 * closing it returns to the screen it was opened from. Finally it checks that the first client
 * tick starts a Pokédex refresh session.
 */
package com.brarilia.catchindicator;

import static com.brarilia.catchindicator.TestGame.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarilia.catchindicator.client.PokedexRefreshManager;
import com.brarilia.catchindicator.client.gui.CatchIndicatorConfigScreen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

/** Job 1: the loader constructs the mod and fires its events. */
class LoadTest {
    @Test
    void loaderEventsRegisterKeyConfigScreenFactoryAndTickListener() throws Exception {
        // The first use of TestGame runs its static block, which loads the mod once, so these
        // three checks read state fixed before any reset.
        assertEquals(1, TestGame.KEY_MAPPINGS.size());
        assertEquals("key.catchindicator.open_config", TestGame.KEY_MAPPINGS.get(0).getName());
        assertTrue(TestGame.CONFIG_WRITTEN_AT_SETUP);

        // Gives the test a connection, level and player; the checks below depend on them, and the
        // setup state above has already been read.
        TestGame.reset();
        Screen modList = new Screen(Component.literal("Mods")) {
        };
        Screen screen = TestGame.CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(TestGame.CONTAINER, modList);
        MC.setScreen(assertInstanceOf(CatchIndicatorConfigScreen.class, screen));
        // Closing must bring back the parent passed to createScreen, checked by identity on
        // MC.screen.
        screen.onClose();
        assertSame(modList, MC.screen);

        // reset alone leaves no session open; the one tick, with the connection from reset, is
        // what starts it.
        assertFalse(PokedexRefreshManager.hasActiveSession());
        TestGame.tick();
        assertTrue(PokedexRefreshManager.hasActiveSession());
    }
}

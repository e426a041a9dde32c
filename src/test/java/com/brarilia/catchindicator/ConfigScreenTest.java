/*
 * Tests the config screen opened by the key mapping and from the mod list. Each test starts from a
 * reset game with the parent screen showing, and the key mapping is unbound afterwards, so the
 * next test starts with no key bound. Buttons are found by label with TestGame.button, and
 * settings are read back from the file with configValue, so each check also proves the change was
 * saved.
 */
package com.brarilia.catchindicator;

import static com.brarilia.catchindicator.TestGame.MC;
import static com.brarilia.catchindicator.TestGame.button;
import static com.brarilia.catchindicator.TestGame.configValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarilia.catchindicator.client.gui.CatchIndicatorConfigScreen;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 3: the config screen, opened by the key or by the mod list. */
class ConfigScreenTest {
    /**
     * The same key the example session binds; it is bound here only inside the key test.
     */
    private static final InputConstants.Key KEY_O = InputConstants.Type.KEYSYM.getOrCreate(79);
    private final Screen parent = new Screen(Component.literal("Pause")) {
    };

    @BeforeEach
    void setUp() throws Exception {
        TestGame.reset();
        MC.screen = parent;
    }

    @AfterEach
    void unbind() {
        // Index 0 is the config key; unbinding it keeps one test's binding from opening the screen
        // in the next.
        TestGame.KEY_MAPPINGS.get(0).setKey(InputConstants.UNKNOWN);
    }

    /**
     * A click followed by a key event, as a real key press delivers them.
     */
    private static void press() {
        KeyMapping.click(KEY_O);
        NeoForge.EVENT_BUS.post(new InputEvent.Key());
    }

    private void openFromModList() {
        MC.setScreen(new CatchIndicatorConfigScreen(parent));
    }

    @Test
    void keyOpensTheScreenOnlyOnceBoundAndInAWorld() {
        // Unbound, a click on the key leaves the parent screen in place.
        press();
        assertSame(parent, MC.screen);

        TestGame.KEY_MAPPINGS.get(0).setKey(KEY_O);
        // Bound but with no level, the press still does nothing.
        MC.level = null;
        press();
        assertSame(parent, MC.screen);

        MC.level = new net.minecraft.client.multiplayer.ClientLevel();
        // A key event with no new click does not open the screen, so the click made outside a
        // world was not kept for later.
        NeoForge.EVENT_BUS.post(new InputEvent.Key());
        assertSame(parent, MC.screen);
        press();
        assertInstanceOf(CatchIndicatorConfigScreen.class, MC.screen);
        // The key press closes the config screen back to its parent.
        MC.screen.keyPressed(256, 0, 0);
        assertSame(parent, MC.screen);
    }

    @Test
    void eachToggleFlipsItsSettingAndSavesAtOnce() throws Exception {
        openFromModList();
        Map<String, String> toggles = new LinkedHashMap<>();
        toggles.put("Reveal Unknown Names", "reveal_unknown_names");
        toggles.put("Discovery Popups", "discovery_popups");
        toggles.put("Shiny Suffix", "show_shiny_suffix");
        toggles.put("Alpha/Boss/Special Suffix", "show_special_suffix");
        toggles.put("Size Suffix", "show_size_suffix");
        toggles.put("Gender Suffix", "show_gender_suffix");
        toggles.put("Enabled", "enabled");
        // Toggled in insertion order with Enabled last; each press must change both the saved
        // value and the button text.
        for (Map.Entry<String, String> toggle : toggles.entrySet()) {
            String before = configValue(toggle.getValue());
            String label = button(toggle.getKey()).getMessage().getString();
            button(toggle.getKey()).onPress();
            assertNotEquals(before, configValue(toggle.getValue()), toggle.getKey());
            assertNotEquals(label, button(toggle.getKey()).getMessage().getString());
        }
    }

    @Test
    void arrowsWrapAroundTheSixStylesAndDoneReturnsToParent() throws Exception {
        openFromModList();
        // From the default style_1, "<" wraps round to style_6; two ">" presses then go style_6 →
        // style_1 → style_2.
        button("<").onPress();
        assertEquals("style_6", configValue("caught_icon_style"));
        assertTrue(TestGame.drew(TestGame.renderScreen(), "Icon Style: style_6"));
        button(">").onPress();
        button(">").onPress();
        assertEquals("style_2", configValue("caught_icon_style"));
        button("Done").onPress();
        assertSame(parent, MC.screen);
    }

    @Test
    void previewShowsOnlyTheEnabledSuffixes() {
        openFromModList();
        // At defaults the preview includes the shiny and gender parts but no special or size
        // suffix.
        assertTrue(TestGame.drew(TestGame.renderScreen(), "\uA000 Pikachu \uA001 \u2642"));
        button("Alpha/Boss/Special Suffix").onPress();
        button("Shiny Suffix").onPress();
        button("Gender Suffix").onPress();
        // With special on and shiny and gender off, only "Alpha" follows the name; turning size on
        // then appends "XL".
        assertTrue(TestGame.drew(TestGame.renderScreen(), "\uA000 Pikachu Alpha"));
        button("Size Suffix").onPress();
        assertTrue(TestGame.drew(TestGame.renderScreen(), "\uA000 Pikachu Alpha XL"));
    }
}

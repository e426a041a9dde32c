package com.brarilia.catchindicator.client;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayDeque;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * HUD popups for newly discovered species and forms, shown one at a time at the top of the screen
 * in the order they were discovered.
 */
public final class DiscoveryToastManager {
    /**
     * Counted from the popup's first frame, so a popup queued while the HUD is hidden still gets
     * its full time.
     */
    private static final long DISPLAY_MILLIS = 3000L;
    private static final int PANEL_TOP = 6;
    private static final int PANEL_PADDING = 6;
    private static final int PANEL_HEIGHT = 20;
    private static final int TEXT_HEIGHT = 9;

    private static final ArrayDeque<Component> QUEUE = new ArrayDeque<>();
    private static Component showing;
    private static long showingSinceMillis;

    private DiscoveryToastManager() {
    }

    /**
     * A null form name announces a new species. Nothing is queued while popups are switched off.
     */
    public static void queueDiscovery(ResourceLocation speciesId, String formName) {
        // Checked when queueing, so a discovery made while popups are off never shows up later.
        if (!CatchIndicatorClientConfig.discoveryPopups()) {
            return;
        }
        Species species = PokemonSpecies.INSTANCE.getByIdentifier(speciesId);
        // A species missing from the registry is named by its raw id.
        Component name = species != null ? species.getTranslatedName() : Component.literal(speciesId.toString());
        QUEUE.addLast(formName == null
                ? Component.translatable("catchindicator.popup.new_species", name)
                : Component.translatable("catchindicator.popup.new_form", name, formName));
    }

    public static void render(GuiGraphics graphics, float partialTick) {
        long now = Util.getMillis();
        // Expiry is checked before polling, so the next popup appears on the same frame the old
        // one ends.
        if (showing != null && now - showingSinceMillis >= DISPLAY_MILLIS) {
            showing = null;
        }
        if (showing == null) {
            showing = QUEUE.pollFirst();
            if (showing == null) {
                return;
            }
            // The clock starts on the first frame drawn, not when the popup was queued.
            showingSinceMillis = now;
        }

        // Drawn like the config screen's preview: a dark panel sized to the text, centred.
        var font = Minecraft.getInstance().font;
        // The panel is 12 pixels wider than the text, 6 on each side.
        int panelWidth = font.width(showing) + PANEL_PADDING * 2;
        int panelX = (graphics.guiWidth() - panelWidth) / 2;
        graphics.fill(panelX, PANEL_TOP, panelX + panelWidth, PANEL_TOP + PANEL_HEIGHT, 0xCC0B0B0B);
        // Text y is 6 + (20 - 9) / 2 = 11 with integer division, centring 9-pixel text in the
        // 20-pixel panel.
        graphics.drawString(font, showing, panelX + PANEL_PADDING, PANEL_TOP + (PANEL_HEIGHT - TEXT_HEIGHT) / 2, 0xFFFFFF, false);
    }

    /**
     * Drops the popup on screen as well as the waiting ones.
     */
    public static void clear() {
        QUEUE.clear();
        showing = null;
    }
}

// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: records what is drawn, one line
// each, instead of rendering it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    /** The width of the game's window in GUI pixels. */
    public int guiWidth() {
        return Minecraft.GUI_WIDTH;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        drawn.add(String.format("fill %d,%d..%d,%d #%08X", minX, minY, maxX, maxY, color));
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        // The game draws colour and shadow; neither is recorded here.
        drawn.add(String.format("text %d,%d \"%s\"", x, y, text.getString()));
        return x + font.width(text);
    }
}

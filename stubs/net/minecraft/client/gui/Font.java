// Stand-in for Minecraft's net.minecraft.client.gui.Font: every glyph is 6 pixels wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int width(Component text) {
        String plain = text.getString();
        // Style is ignored; bold text is wider in the game.
        return plain.codePointCount(0, plain.length()) * 6;
    }
}

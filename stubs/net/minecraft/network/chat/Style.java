// Stand-in for Minecraft's net.minecraft.network.chat.Style: colour, italics and font only.
package net.minecraft.network.chat;

import net.minecraft.resources.ResourceLocation;

public record Style(Integer color, Boolean italic, ResourceLocation font) {
    public static final Style EMPTY = new Style(null, null, null);

    public Style withColor(int rgb) {
        return new Style(rgb, italic, font);
    }

    public Style withItalic(Boolean italic) {
        return new Style(color, italic, font);
    }

    public Style withFont(ResourceLocation font) {
        return new Style(color, italic, font);
    }
}

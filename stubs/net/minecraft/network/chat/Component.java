// Stand-in for Minecraft's net.minecraft.network.chat.Component: text with a style and siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, List.of());
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, List.of(args));
    }

    static MutableComponent empty() {
        return literal("");
    }

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    /** The plain text of this component and its siblings, translation keys resolved. */
    String getString();
}

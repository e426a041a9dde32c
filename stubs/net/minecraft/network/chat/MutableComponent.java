// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent. Translation keys are
// resolved from the en_us lang files of the mod and of the size mod's stand-in, as the game's
// language does for every loaded mod's keys.
package net.minecraft.network.chat;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.UnaryOperator;

public final class MutableComponent implements Component {
    private static final Map<String, String> LANGUAGE = loadLanguage();

    private final String text;
    private final String key;
    private final List<Object> args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, List<Object> args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : translate());
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    private String translate() {
        String pattern = LANGUAGE.getOrDefault(key, key);
        StringBuilder out = new StringBuilder();
        int argIndex = 0;
        int from = 0;
        // Only plain %s is filled, in argument order, and a missing argument gives an empty
        // string. The game's translations also take %1$s and %%. For example, "Size: %s" with the
        // argument literal "XL" gives "Size: XL".
        for (int at = pattern.indexOf("%s"); at >= 0; at = pattern.indexOf("%s", from)) {
            out.append(pattern, from, at);
            Object arg = argIndex < args.size() ? args.get(argIndex++) : "";
            out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
            from = at + 2;
        }
        return out.append(pattern.substring(from)).toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent that && Objects.equals(text, that.text) && Objects.equals(key, that.key)
                && args.equals(that.args) && style.equals(that.style) && siblings.equals(that.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, args, style, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> loadLanguage() {
        Map<String, String> language = new HashMap<>();
        for (String namespace : List.of("catchindicator", "cobblemonsizevariation")) {
            try (InputStream in = MutableComponent.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
                if (in != null) {
                    language.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), HashMap.class));
                }
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return language;
    }
}

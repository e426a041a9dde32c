/*
 * Reads the mod's English lang file and checks that every catchindicator translation key written
 * as a quoted literal in any file under src/main/java has an entry there. It then checks that, for
 * each supported icon style, the font JSON exists and that the texture named by its first provider
 * exists under textures. Paths are relative, so the test must run from the project root.
 */
package com.brarilia.catchindicator;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** The lang file and the icon fonts that the code names. */
class ResourcesTest {
    private static final Path ASSETS = Path.of("src/main/resources/assets/catchindicator");
    /**
     * Matches quoted keys such as "key.catchindicator.open_config" or "catchindicator.some_name",
     * and the bare "category.catchindicator"; the segments after catchindicator take only
     * lower-case letters and underscores.
     */
    private static final Pattern KEY = Pattern.compile("\"((?:key\\.|category\\.)?catchindicator(?:\\.[a-z_]+)+|category\\.catchindicator)\"");

    @Test
    void everyTranslationKeyAndStyleFontExists() throws Exception {
        JsonObject lang = new Gson().fromJson(Files.readString(ASSETS.resolve("lang/en_us.json")), JsonObject.class);
        try (Stream<Path> sources = Files.walk(Path.of("src/main/java"))) {
            for (Path source : sources.filter(Files::isRegularFile).toList()) {
                Matcher key = KEY.matcher(Files.readString(source));
                while (key.find()) {
                    assertNotNull(lang.get(key.group(1)), key.group(1) + " in " + source);
                }
            }
        }
        for (String style : CatchIndicatorClientConfig.SUPPORTED_STYLE_ORDER) {
            JsonObject font = new Gson().fromJson(Files.readString(ASSETS.resolve("font/" + style + ".json")), JsonObject.class);
            String texture = font.getAsJsonArray("providers").get(0).getAsJsonObject().get("file").getAsString();
            // The texture id loses its namespace up to the first colon, e.g.
            // catchindicator:icons/a.png is looked for as textures/icons/a.png.
            assertTrue(Files.exists(ASSETS.resolve("textures/" + texture.substring(texture.indexOf(':') + 1))), texture);
        }
    }
}

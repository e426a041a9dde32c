/*
 * Tests reading and writing the client config file in a JUnit temporary directory. A missing file
 * is written with defaults; bad values fall back and are rewritten while unknown lines are kept; a
 * legacy key and blank or padded values are read. load() writes the given content, or nothing,
 * loads from the directory and returns the file afterwards, so each test checks both the parsed
 * settings and the rewritten text.
 */
package com.brarilia.catchindicator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: catchindicator-client.cfg. */
class ConfigFileTest {
    @TempDir
    Path dir;

    /**
     * load() changes static config state shared with other tests, so the game's config is reset
     * after each test.
     */
    @AfterEach
    void restoreGameConfig() throws Exception {
        TestGame.reset();
    }

    private String load(String content) throws Exception {
        Path file = dir.resolve(CatchIndicatorClientConfig.FILE_NAME);
        // Null means no file, so load must create it; otherwise the readString below throws.
        if (content != null) {
            Files.writeString(file, content);
        }
        CatchIndicatorClientConfig.load(dir);
        return Files.readString(file);
    }

    @Test
    void missingFileIsWrittenWithDefaults() throws Exception {
        String written = load(null);
        assertTrue(written.contains("enabled=true\n"));
        assertTrue(written.contains("discovery_popups=false\n"));
        assertTrue(written.contains("show_gender_suffix=true\n"));
        assertTrue(written.contains("caught_icon_style=style_1\n"));
    }

    @Test
    void badValuesFallBackAndRewriteTheFileKeepingUnknownLines() throws Exception {
        // "yes" is not a boolean and falls back to true, style_9 is out of range and falls back to
        // style_1, and "TRUE" is accepted in any case.
        String written = load("show_shiny_suffix=yes\ncaught_icon_style=style_9\nreveal_unknown_names=TRUE\nfuture_option=42\n");
        assertTrue(CatchIndicatorClientConfig.showShinySuffix());
        assertEquals("style_1", CatchIndicatorClientConfig.getIconStyle());
        assertTrue(CatchIndicatorClientConfig.revealUnknownNames());
        assertTrue(written.contains("show_shiny_suffix=true\n"));
        assertTrue(written.contains("caught_icon_style=style_1\n"));
        // The leading newline makes the check match a whole line, so the unknown key is kept
        // through the rewrite and, below, through save().
        assertTrue(written.contains("\nfuture_option=42\n"));

        CatchIndicatorClientConfig.setShowGenderSuffix(false);
        CatchIndicatorClientConfig.save();
        written = Files.readString(dir.resolve(CatchIndicatorClientConfig.FILE_NAME));
        assertTrue(written.contains("show_gender_suffix=false\n"));
        assertTrue(written.contains("\nfuture_option=42\n"));
    }

    @Test
    void legacyAlphaKeyAndEmptyValues() throws Exception {
        String content = "enabled=\nshow_alpha_suffix=true\ncaught_icon_style= Style_3 \n";
        // Blank and padded values leave the file untouched: an empty enabled reads as true, the
        // legacy show_alpha_suffix sets the special suffix, and " Style_3 " is trimmed and
        // lowercased to catchindicator:style_3.
        assertEquals(content, load(content));
        assertTrue(CatchIndicatorClientConfig.isEnabled());
        assertTrue(CatchIndicatorClientConfig.showSpecialSuffix());
        assertEquals("catchindicator:style_3", CatchIndicatorClientConfig.getIconFont().toString());

        // When both the legacy key and show_special_suffix are present, the newer key wins.
        load("show_alpha_suffix=true\nshow_special_suffix=false\n");
        assertFalse(CatchIndicatorClientConfig.showSpecialSuffix());
    }
}

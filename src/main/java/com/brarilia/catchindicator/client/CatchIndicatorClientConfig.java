/*
 * Holds the client settings in static volatile fields, reads them from a key=value text file and
 * writes them back. load resolves the file path and parses the lines into a map. It converts each
 * known key, falling back to a default, and only then assigns the fields. It rewrites the file
 * when the file was missing, unreadable or held bad values. Setters change only the in-memory
 * value, so save() must be called to keep a change, and save() needs load to have stored the path
 * first. Lines with unrecognized keys are kept from the last load and appended on every save.
 */
package com.brarilia.catchindicator.client;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CatchIndicatorClientConfig {
    public static final String FILE_NAME = "catchindicator-client.cfg";
    private static volatile boolean revealUnknownNames = false;
    public static final String DEFAULT_STYLE = "style_1";
    /**
     * The list keeps the display order that getSupportedStyleOrder returns; the set built from it
     * is used only for membership checks.
     */
    public static final List<String> SUPPORTED_STYLE_ORDER = List.of("style_1", "style_2", "style_3", "style_4", "style_5", "style_6");
    public static final Set<String> SUPPORTED_STYLES = Set.copyOf(SUPPORTED_STYLE_ORDER);
    private static final Logger LOGGER = LoggerFactory.getLogger("catchindicator");

    /**
     * These defaults match the fallbacks passed to getBoolean in load, so a missing key gives the
     * same value as a fresh start.
     */
    private static volatile boolean enabled = true;
    private static volatile String iconStyle = DEFAULT_STYLE;
    private static volatile boolean discoveryPopups = false;
    private static volatile boolean showShinySuffix = true;
    private static volatile boolean showSpecialSuffix = false;
    private static volatile boolean showSizeSuffix = false;
    private static volatile boolean showGenderSuffix = true;

    /**
     * Holds the original untrimmed text of each line whose key is not known, so save can write it
     * back unchanged.
     */
    private static final List<String> unknownConfigLines = new ArrayList<>();
    /**
     * show_alpha_suffix is listed so its line is not kept as unknown; it is only read as a
     * fallback for show_special_suffix, and save never writes it back.
     */
    private static final Set<String> KNOWN_KEYS = Set.of(
            "enabled",
            "caught_icon_style",
            "reveal_unknown_names",
            "discovery_popups",
            "show_shiny_suffix",
            "show_alpha_suffix",
            "show_special_suffix",
            "show_size_suffix",
            "show_gender_suffix"
    );

    /**
     * Set by load and reused by the no-argument save; stays null until load has run.
     */
    private static volatile Path configPath;

    private CatchIndicatorClientConfig() {
    }

    public static void load(Path configDir) {
        Objects.requireNonNull(configDir, "configDir");
        Path path = configDir.resolve(FILE_NAME);
        // Stored before reading, so a later save() still has a target even if the read fails.
        configPath = path;

        boolean needsSave = false;
        Map<String, String> data = new HashMap<>();
        // Cleared so that calling load again does not add the same preserved lines twice.
        unknownConfigLines.clear();

        if (Files.exists(path)) {
            try {
                for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                    String trimmed = line.trim();
                    // Comment lines are dropped rather than preserved, because save writes its own
                    // comment header each time.
                    if (trimmed.isEmpty() || trimmed.startsWith("//")) {
                        continue;
                    }
                    int idx = trimmed.indexOf('=');
                    // Skips lines with no '=' or a leading '=', and lines with an empty value such
                    // as "enabled=" (idx 7, length 8). Such a key then takes its default without
                    // being flagged as invalid, and an unknown key on such a line is not
                    // preserved.
                    if (idx <= 0 || idx == trimmed.length() - 1) {
                        continue;
                    }
                    // The key and value are trimmed separately, so "enabled = TRUE" yields key
                    // "enabled" and value "TRUE".
                    String key = trimmed.substring(0, idx).trim();
                    String value = trimmed.substring(idx + 1).trim();
                    if (!key.isEmpty()) {
                        // For a repeated key the last value wins in the map, but every line with a
                        // repeated unknown key is kept.
                        data.put(key, value);
                        if (!KNOWN_KEYS.contains(key)) {
                            unknownConfigLines.add(line);
                        }
                    }
                }
            } catch (IOException e) {
                LOGGER.warn("Failed to read config {}, using defaults.", path, e);
                // readAllLines fails before any line is parsed, so every setting takes its default
                // and the file is overwritten with those defaults.
                needsSave = true;
            }
        } else {
            // A missing file is created with default values.
            needsSave = true;
        }

        // Collects the keys whose value was neither true nor false, for a single warning and a
        // rewrite.
        List<String> invalidKeys = new ArrayList<>();
        boolean loadedEnabled = getBoolean(data, "enabled", true, invalidKeys);
        String loadedStyle = getString(data, "caught_icon_style", DEFAULT_STYLE);
        String normalizedStyle = normalizeStyle(loadedStyle);
        boolean loadedRevealUnknownNames = getBoolean(data, "reveal_unknown_names", false, invalidKeys);
        boolean loadedDiscoveryPopups = getBoolean(data, "discovery_popups", false, invalidKeys);
        boolean loadedShowShinySuffix = getBoolean(data, "show_shiny_suffix", true, invalidKeys);
        // The inner call runs first, so show_alpha_suffix=true with no show_special_suffix line
        // gives true. An invalid show_alpha_suffix is reported even when show_special_suffix is
        // present.
        boolean loadedShowSpecialSuffix = getBoolean(data, "show_special_suffix",
            getBoolean(data, "show_alpha_suffix", false, invalidKeys), invalidKeys);
        boolean loadedShowSizeSuffix = getBoolean(data, "show_size_suffix", false, invalidKeys);
        boolean loadedShowGenderSuffix = getBoolean(data, "show_gender_suffix", true, invalidKeys);

        // The check runs after normalization, so " Style_2 " is accepted as style_2, while
        // "style_9" falls back to style_1 and forces a rewrite. A value that differs only in case
        // or spacing is accepted, but the file is not rewritten for it.
        if (!SUPPORTED_STYLES.contains(normalizedStyle)) {
            LOGGER.warn("Unsupported icon style '{}'; falling back to {}.", loadedStyle, DEFAULT_STYLE);
            normalizedStyle = DEFAULT_STYLE;
            needsSave = true;
        }

        if (!invalidKeys.isEmpty()) {
            LOGGER.warn("Invalid boolean value(s) in config {} for {}; defaults were used.", path, invalidKeys);
            needsSave = true;
        }

        // Fields are assigned only after every value is parsed and checked, so none of them ever
        // holds an unchecked raw value.
        enabled = loadedEnabled;
        iconStyle = normalizedStyle;
        revealUnknownNames = loadedRevealUnknownNames;
        discoveryPopups = loadedDiscoveryPopups;
        showShinySuffix = loadedShowShinySuffix;
        showSpecialSuffix = loadedShowSpecialSuffix;
        showSizeSuffix = loadedShowSizeSuffix;
        showGenderSuffix = loadedShowGenderSuffix;

        // A file that only lacks some keys does not trigger a save; only a missing or unreadable
        // file, an unsupported style or an invalid boolean does.
        if (needsSave) {
            save(path);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Turning the feature off drops all cached client state; turning it on marks every cached name
     * dirty so it is rebuilt. Neither case saves the file.
     */
    public static void setEnabled(boolean value) {
        enabled = value;
        if (!value) {
            clearClientRuntimeState();
        } else {
            PokemonNameCache.markAllDirty();
        }
    }

    public static String getIconStyle() {
        return iconStyle;
    }

    /**
     * An unsupported style resets the field to the default instead of keeping the previous value.
     */
    public static void setIconStyle(String style) {
        String normalized = normalizeStyle(style);
        if (!SUPPORTED_STYLES.contains(normalized)) {
            LOGGER.warn("Unsupported icon style '{}'; falling back to {}.", style, DEFAULT_STYLE);
            iconStyle = DEFAULT_STYLE;
            return;
        }
        iconStyle = normalized;
    }

    public static boolean revealUnknownNames() {
        return revealUnknownNames;
    }

    /**
     * Only stores the flag; cached names of unknown species are rebuilt by
     * PokemonNameCache.applyRevealUnknownNamesSetting, not here.
     */
    public static void setRevealUnknownNames(boolean value) {
        revealUnknownNames = value;
    }

    public static boolean discoveryPopups() {
        return discoveryPopups;
    }

    public static void setDiscoveryPopups(boolean value) {
        discoveryPopups = value;
        // Turning popups off also discards any toasts already queued.
        if (!value) {
            DiscoveryToastManager.clear();
        }
    }

    public static boolean showGenderSuffix() {
        return showGenderSuffix;
    }

    public static void setShowGenderSuffix(boolean value) {
        showGenderSuffix = value;
    }

    public static boolean showShinySuffix() {
        return showShinySuffix;
    }

    public static void setShowShinySuffix(boolean value) {
        showShinySuffix = value;
    }

    public static boolean showSpecialSuffix() {
        return showSpecialSuffix;
    }

    public static void setShowSpecialSuffix(boolean value) {
        showSpecialSuffix = value;
    }

    public static boolean showSizeSuffix() {
        return showSizeSuffix;
    }

    public static void setShowSizeSuffix(boolean value) {
        showSizeSuffix = value;
    }

    public static List<String> getSupportedStyleOrder() {
        return SUPPORTED_STYLE_ORDER;
    }

    public static ResourceLocation getIconFont() {
        // For example, style_3 gives the font id catchindicator:style_3. load and setIconStyle
        // store only supported styles, so the id is always one of the six listed.
        return ResourceLocation.parse("catchindicator:" + iconStyle);
    }

    /**
     * Null or blank gives the default; any other input is trimmed and lower-cased but may still be
     * unsupported, so callers check it against SUPPORTED_STYLES.
     */
    private static String normalizeStyle(String style) {
        if (style == null || style.isBlank()) {
            return DEFAULT_STYLE;
        }
        return style.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Accepts true or false in any case; a missing key returns the fallback quietly, while any
     * other text such as "yes" records the key in invalidKeys and returns the fallback.
     */
    private static boolean getBoolean(Map<String, String> data, String key, boolean fallback, List<String> invalidKeys) {
        if (data == null || !data.containsKey(key)) {
            return fallback;
        }
        String raw = data.get(key);
        if (raw == null) {
            return fallback;
        }
        String normalized = raw.trim().toLowerCase(Locale.ROOT);
        if ("true".equals(normalized)) {
            return true;
        }
        if ("false".equals(normalized)) {
            return false;
        }
        if (invalidKeys != null) {
            invalidKeys.add(key);
        }
        return fallback;
    }

    /**
     * Returns the raw text; the caller normalizes and validates it.
     */
    private static String getString(Map<String, String> data, String key, String fallback) {
        if (data == null || !data.containsKey(key)) {
            return fallback;
        }
        String value = data.get(key);
        return value != null ? value : fallback;
    }

    public static void save() {
        // Before the first load there is no path, so the call only logs a warning.
        if (configPath == null) {
            LOGGER.warn("Config path not initialized; cannot save config.");
            return;
        }
        save(configPath);
    }

    private static void save(Path path) {
        // Writes to a sibling file such as catchindicator-client.cfg.tmp and then moves it over
        // the target, so a write that fails partway leaves the existing config in place.
        Path tempPath = path.resolveSibling(path.getFileName() + ".tmp");
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(tempPath, StandardCharsets.UTF_8)) {
                writer.write("// Catch Indicator client config\n");
                writer.write("// Each setting is a key=value pair.\n");
                writer.write("//\n");
                writer.write("// enabled: true or false\n");
                writer.write("enabled=" + enabled + "\n");
                writer.write("//\n");
                writer.write("// reveal_unknown_names: true or false\n");
                writer.write("// If true, unknown species will show their real name instead of ???\n");
                writer.write("reveal_unknown_names=" + revealUnknownNames + "\n");
            writer.write("//\n");
            writer.write("// discovery_popups: true or false\n");
            writer.write("// If true, shows a popup when you discover a new species or form\n");
            writer.write("discovery_popups=" + discoveryPopups + "\n");
            writer.write("//\n");
            writer.write("// show_shiny_suffix: true or false\n");
            writer.write("// If true, appends a shiny marker before the other suffixes\n");
            writer.write("show_shiny_suffix=" + showShinySuffix + "\n");
            writer.write("//\n");
            writer.write("// show_special_suffix: true or false\n");
            writer.write("// If true, appends Alpha/Boss/Special when an aspect matches\n");
            writer.write("show_special_suffix=" + showSpecialSuffix + "\n");
            writer.write("//\n");
            writer.write("// show_size_suffix: true or false\n");
            writer.write("// If true, appends XS/S/L/XL based on scale modifier\n");
            writer.write("show_size_suffix=" + showSizeSuffix + "\n");
            writer.write("//\n");
            writer.write("// show_gender_suffix: true or false\n");
            writer.write("// If true, appends the Pokemon gender after the displayed name\n");
            writer.write("show_gender_suffix=" + showGenderSuffix + "\n");
                writer.write("//\n");
                writer.write("// caught_icon_style: choose one of the styles below\n");
                writer.write("// style_1: Classic Pokeball\n");
                writer.write("// style_2: Blue Pokeball\n");
                writer.write("// style_3: Green Pokeball\n");
                writer.write("// style_4: Cherish Ball\n");
                writer.write("// style_5: Luxury Ball\n");
                writer.write("// style_6: Master Ball\n");
                writer.write("caught_icon_style=" + iconStyle + "\n");

                // The marker line starts with //, so the next load skips it, and only the
                // preserved lines themselves are carried forward.
                if (!unknownConfigLines.isEmpty()) {
                    writer.write("//\n");
                    writer.write("// Unknown settings preserved from the previous file\n");
                    for (String line : unknownConfigLines) {
                        writer.write(line);
                        writer.write("\n");
                    }
                }
            }
            try {
                // An atomic replace is tried first; if the file system refuses it, a plain replace
                // is used.
                Files.move(tempPath, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException atomicMoveFailure) {
                Files.move(tempPath, path, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            // Errors are only logged; the settings in memory stay as they are.
            LOGGER.warn("Failed to write config {}.", path, e);
        }
    }

    /**
     * Used when the feature is disabled, clearing queued toasts, pending name refreshes, cached
     * names and the client Pokédex cache.
     */
    private static void clearClientRuntimeState() {
        DiscoveryToastManager.clear();
        PokemonNameRefreshScheduler.clear();
        PokemonNameCache.clear();
        PokedexRefreshManager.clearClientCache();
    }
}

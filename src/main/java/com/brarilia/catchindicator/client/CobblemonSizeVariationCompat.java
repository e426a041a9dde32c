/*
 * Reads a Pokémon's size label and optional color from Cobblemon Size Variation through
 * reflection. The first call resolves the mod's SIZER field and its size methods once under a
 * lock. Each later call reads SIZER, passes the Pokémon's scale modifier to getSizeInformation,
 * and wraps the resulting name and parsed color in a SizeInfo. Any reflective error on a lookup
 * sets a flag that turns the integration off for the rest of the session.
 */
package com.brarilia.catchindicator.client;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Soft integration with Cobblemon Size Variation by using reflection so it
 * remains optional and avoids hard dependencies on its API.
 */
public final class CobblemonSizeVariationCompat {
    private static final Logger LOGGER = LoggerFactory.getLogger("catchindicator");
    private static final String MAIN_CLASS_NAME = "dev.cudzer.cobblemonsizevariation.CobblemonSizeVariation";

    private static volatile boolean initialized;
    private static volatile boolean available;
    /**
     * Latches on the first reflective failure in getSizeInfo; once set, isAvailable and
     * getSizeInfo report nothing for the rest of the session.
     */
    private static volatile boolean failed;

    /**
     * These handles are written before the volatile write of initialized, so a thread that reads
     * initialized as true also sees them.
     */
    private static Field sizerField;
    private static Method getSizeInformationMethod;
    private static Method sizeNameMethod;
    private static Method sizeColorMethod;

    private CobblemonSizeVariationCompat() {
    }

    public static boolean isAvailable() {
        ensureInitialized();
        return available && !failed;
    }

    public static SizeInfo getSizeInfo(Pokemon pokemon) {
        if (pokemon == null) {
            return null;
        }
        ensureInitialized();
        if (!available || failed) {
            return null;
        }

        try {
            // SIZER is read on every call rather than cached, and a null value means no size info.
            Object sizer = sizerField.get(null);
            if (sizer == null) {
                return null;
            }
            Object sizeInfo = getSizeInformationMethod.invoke(sizer, pokemon.getScaleModifier());
            if (sizeInfo == null) {
                return null;
            }

            String rawLabel = (String) sizeNameMethod.invoke(sizeInfo);
            String translationKey = normalizeDisplayLabel(rawLabel);
            if (translationKey == null || translationKey.isBlank()) {
                return null;
            }
            // color is optional on the size class; without it the record carries a null color.
            String color = sizeColorMethod != null ? (String) sizeColorMethod.invoke(sizeInfo) : null;
            return new SizeInfo(translationKey, parseColor(color));
        } catch (ReflectiveOperationException e) {
            failed = true;
            LOGGER.warn("Failed to read Cobblemon Size Variation size info.", e);
            return null;
        }
    }

    private static void ensureInitialized() {
        if (initialized) {
            return;
        }
        synchronized (CobblemonSizeVariationCompat.class) {
            if (initialized) {
                return;
            }
            try {
                Class<?> mainClass = Class.forName(MAIN_CLASS_NAME);
                sizerField = mainClass.getField("SIZER");
                Class<?> sizerClass = sizerField.getType();
                getSizeInformationMethod = sizerClass.getMethod("getSizeInformation", Float.TYPE);
                Class<?> sizeClass = Class.forName("dev.cudzer.cobblemonsizevariation.config.Size");
                sizeNameMethod = sizeClass.getMethod("name");
                // A missing color method does not make the integration unavailable; only the name
                // lookup is required.
                try {
                    sizeColorMethod = sizeClass.getMethod("color");
                } catch (NoSuchMethodException ignored) {
                    sizeColorMethod = null;
                }
                available = true;
            } catch (ClassNotFoundException | NoSuchFieldException | NoSuchMethodException e) {
                available = false;
            } finally {
                initialized = true;
            }
        }
    }

    /**
     * "#FF8800" becomes 0xFF8800. Any text that is not exactly six characters after the optional
     * '#', such as "FFF", gives null, as does text with non-hex characters such as "GG0000".
     */
    private static Integer parseColor(String rawColor) {
        if (rawColor == null || rawColor.isBlank()) {
            return null;
        }
        String normalized = rawColor.trim();
        if (normalized.startsWith("#")) {
            normalized = normalized.substring(1);
        }
        if (normalized.length() != 6) {
            return null;
        }
        try {
            return Integer.parseInt(normalized, 16);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Returns the label unchanged, so the size's name() result is used directly as the translation
     * key.
     */
    static String normalizeDisplayLabel(String rawLabel) {
        return rawLabel;
    }

    /**
     * color is null when the size has no color or the color text could not be parsed.
     */
    public record SizeInfo(String translationKey, Integer color) {
    }
}

/*
 * Tells whether a Pokémon is an Alpha by checking its aspects, but only when the Cobblemon Alphas
 * main class can be found. The class lookup happens once, lazily, on the first query, and its
 * result is kept for all later calls.
 */
package com.brarilia.catchindicator.client;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.brarilia.catchindicator.CatchIndicator;

import java.util.Locale;
import java.util.Set;

/**
 * Soft integration with Cobblemon Alphas by checking for the mod's presence
 * and reading aspects without hard-binding to its API at compile time.
 */
public final class CobblemonAlphasCompat {
    private static final String MAIN_CLASS_NAME = "dev.cudzer.cobblemonalphas.CobblemonAlphasMod";
    private static final String ALPHA_ASPECT = "alpha";

    /**
     * Written inside the synchronized block; volatile lets later readers skip the lock once
     * initialized is true.
     */
    private static volatile boolean initialized;
    private static volatile boolean available;
    private static volatile boolean warnedUnavailable;

    private CobblemonAlphasCompat() {
    }

    public static boolean isAvailable() {
        ensureInitialized();
        return available;
    }

    /**
     * Matches the aspect case-insensitively, so "Alpha" or "ALPHA" counts; null aspects are
     * skipped.
     */
    public static boolean isAlpha(Pokemon pokemon) {
        if (pokemon == null || !isAvailable()) {
            return false;
        }
        Set<String> aspects = pokemon.getAspects();
        if (aspects == null || aspects.isEmpty()) {
            return false;
        }
        for (String aspect : aspects) {
            if (aspect == null) {
                continue;
            }
            if (ALPHA_ASPECT.equals(aspect.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Double-checked locking: the second check inside the lock stops two threads from both running
     * the lookup.
     */
    private static void ensureInitialized() {
        if (initialized) {
            return;
        }
        synchronized (CobblemonAlphasCompat.class) {
            if (initialized) {
                return;
            }
            try {
                Class.forName(MAIN_CLASS_NAME);
                available = true;
            } catch (ClassNotFoundException ignored) {
                available = false;
                warnUnavailableOnce();
            } finally {
                // Set in finally, so the lookup is never retried, whatever its outcome.
                initialized = true;
            }
        }
    }

    private static void warnUnavailableOnce() {
        if (warnedUnavailable) {
            return;
        }
        warnedUnavailable = true;
        CatchIndicator.LOGGER.info("Cobblemon Alphas was not detected; Alpha markers are disabled, but Boss and Special markers remain available.");
    }
}

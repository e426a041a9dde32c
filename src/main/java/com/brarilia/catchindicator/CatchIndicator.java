package com.brarilia.catchindicator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entry shared by every loader; the mod's work is all client-side, so common setup only
 * reports that the mod loaded.
 */
public final class CatchIndicator {
    /**
     * The same logger name that PokedexRefreshManager uses, so all the mod's messages appear under
     * one name.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("catchindicator");

    private CatchIndicator() {
    }

    public static void init() {
        LOGGER.info("Catch Indicator loaded.");
    }
}

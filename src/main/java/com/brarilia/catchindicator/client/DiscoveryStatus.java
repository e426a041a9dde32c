package com.brarilia.catchindicator.client;

/**
 * What the client's Pokédex knows of a species or form, in the order Cobblemon's
 * PokedexEntryProgress uses: NONE, ENCOUNTERED, CAUGHT.
 */
public enum DiscoveryStatus {
    /**
     * Mapped from Pokédex knowledge by explicit cases in PokedexRefreshManager, not by ordinal.
     */
    UNKNOWN,
    SEEN,
    CAUGHT
}

/*
 * Keeps per-entity nameplate state: a decorated name, the last discovery status, a dirty flag, a
 * refresh time, the base name and a species key. getOrCreate creates or updates entries, and other
 * classes read and write their fields through the setters. Setting changes and species updates
 * mark entries dirty so their names are rebuilt. While an entry's status is UNKNOWN, its name is
 * rebuilt here as "???" or as a grey italic copy of the real name, with the configured suffixes
 * added.
 */
package com.brarilia.catchindicator.client;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public final class PokemonNameCache {
    /**
     * Weak keys let an entry disappear once its entity is no longer referenced elsewhere.
     */
    private static final Map<Entity, CacheEntry> CACHE = new WeakHashMap<>();
    private static final int REVEALED_UNKNOWN_COLOR = 0xA8A8A8;

    private PokemonNameCache() {
    }

    /**
     * A new entry starts as UNKNOWN and dirty, with a placeholder name, so the first lookup always
     * triggers a refresh.
     */
    public static CacheEntry getOrCreate(Entity entity, Component baseName) {
        CacheEntry entry = CACHE.get(entity);
        if (entry == null) {
            entry = new CacheEntry();
            entry.lastStatus = DiscoveryStatus.UNKNOWN;
            entry.dirty = true;
            CACHE.put(entity, entry);
            entry.decoratedName = buildUnknownDecoratedName(entity, baseName);
        }
        if (baseName != null) {
            entry.updateBaseName(baseName);
            // For UNKNOWN entries the placeholder is rebuilt on every call that passes a name, so
            // it follows the current reveal setting and suffixes.
            if (entry.lastStatus == DiscoveryStatus.UNKNOWN) {
                entry.decoratedName = buildUnknownDecoratedName(entity, baseName);
            }
        }
        return entry;
    }

    /**
     * An entry matches on its full key or on the part before '#'; for example, an entry with key
     * "abc#def" is marked dirty by a set that contains either "abc" or "abc#def".
     */
    public static void markDirtyForSpecies(Set<String> speciesIds) {
        if (speciesIds == null || speciesIds.isEmpty()) {
            return;
        }
        for (CacheEntry entry : CACHE.values()) {
            if (entry == null || entry.speciesId == null) {
                continue;
            }
            String cachedSpeciesId = extractSpeciesId(entry.speciesId);
            if (speciesIds.contains(entry.speciesId) || speciesIds.contains(cachedSpeciesId)) {
                entry.dirty = true;
            }
        }
    }

    public static void markAllDirty() {
        for (CacheEntry entry : CACHE.values()) {
            if (entry != null) {
                entry.dirty = true;
            }
        }
    }

    public static void clear() {
        CACHE.clear();
    }

    /**
     * Only UNKNOWN entries are rebuilt; the current config flag is read inside
     * buildUnknownDecoratedName, and an entry with no base name gets "???".
     */
    public static void applyRevealUnknownNamesSetting(boolean reveal) {
        for (Map.Entry<Entity, CacheEntry> cacheEntry : CACHE.entrySet()) {
            Entity entity = cacheEntry.getKey();
            CacheEntry entry = cacheEntry.getValue();
            if (entry == null || entry.lastStatus != DiscoveryStatus.UNKNOWN) {
                continue;
            }
            entry.decoratedName = buildUnknownDecoratedName(entity, entry.baseName);
            entry.dirty = true;
        }
    }

    /**
     * Mutable state for one entity, filled in partly here and partly by callers through the
     * setters.
     */
    public static final class CacheEntry {
        private Component decoratedName;
        private DiscoveryStatus lastStatus;
        private boolean dirty;
        private long nextAllowedRefreshMillis;
        private Component baseName;
        private String speciesId;

        public Component getDecoratedName() {
            return decoratedName;
        }

        public DiscoveryStatus getLastStatus() {
            return lastStatus;
        }

        public boolean isDirty() {
            return dirty;
        }

        public long getNextAllowedRefreshMillis() {
            return nextAllowedRefreshMillis;
        }

        public Component getBaseName() {
            return baseName;
        }

        public String getSpeciesId() {
            return speciesId;
        }

        public void setDecoratedName(Component decoratedName) {
            this.decoratedName = decoratedName;
        }

        public void setLastStatus(DiscoveryStatus lastStatus) {
            this.lastStatus = lastStatus;
        }

        public void setDirty(boolean dirty) {
            this.dirty = dirty;
        }

        public void setNextAllowedRefreshMillis(long nextAllowedRefreshMillis) {
            this.nextAllowedRefreshMillis = nextAllowedRefreshMillis;
        }

        public void setSpeciesId(String speciesId) {
            this.speciesId = speciesId;
        }

        /**
         * Marks the entry dirty only when the name actually changes, so passing the same name
         * again causes no extra refresh.
         */
        void updateBaseName(Component baseName) {
            if (this.baseName == null || !this.baseName.equals(baseName)) {
                this.baseName = baseName;
                this.dirty = true;
            }
        }
    }

    /**
     * Returns "" for null or blank input, the whole key when there is no '#', and otherwise the
     * part before the first '#'.
     */
    private static String extractSpeciesId(String dexKey) {
        if (dexKey == null || dexKey.isBlank()) {
            return "";
        }
        int separator = dexKey.indexOf('#');
        if (separator < 0) {
            return dexKey;
        }
        return dexKey.substring(0, separator);
    }

    private static Component buildUnknownDecoratedName(Entity entity, Component baseName) {
        // The real name is shown only when the reveal setting is on and a base name exists;
        // otherwise the literal "???" is used.
        Component display = CatchIndicatorClientConfig.revealUnknownNames() && baseName != null
                ? baseName.copy().withStyle(style -> style.withColor(REVEALED_UNKNOWN_COLOR).withItalic(true))
                : Component.literal("???");
        // Suffixes are added only for Pokémon entities; other entities get the bare display name.
        if (entity instanceof PokemonEntity pokemonEntity) {
            return PokemonNameplateSuffixHelper.appendConfiguredSuffixes(display, pokemonEntity.getPokemon());
        }
        return display;
    }
}

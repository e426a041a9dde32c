package com.brarilia.catchindicator.client;

import com.cobblemon.mod.common.api.pokedex.FormDexRecord;
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokedex.SpeciesDexRecord;
import com.cobblemon.mod.common.api.storage.player.client.ClientInstancedPlayerData;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Follows the client's Pokédex for one session (server or world, and player) and answers which
 * species and forms are unknown, seen or caught. All methods but the action flag run on the client
 * thread.
 */
public final class PokedexRefreshManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("catchindicator");

    /**
     * Set and cleared by the action mixin and read by the sync mixin, possibly from the network
     * thread, hence volatile.
     */
    private static volatile boolean pokedexActionInProgress;

    /**
     * The manager's own copy of the species records map. Cobblemon merges an increment into its
     * live map in place, so only this copy still holds the records from before a change.
     */
    private static Map<ResourceLocation, SpeciesDexRecord> snapshot;
    /**
     * Statuses by dex key, kept until their species changes or the snapshot is replaced; the UNKNOWN
     * ones are also how a newly known form is noticed, since a species record cannot list its forms.
     */
    private static final Map<String, DiscoveryStatus> STATUS_CACHE = new HashMap<>();
    /**
     * Stays true across ticks until Cobblemon holds a Pokédex.
     */
    private static boolean refreshPending;
    private static String sessionKey;
    private static UUID sessionPlayerId;

    private PokedexRefreshManager() {
    }

    public static void beginPokedexAction() {
        pokedexActionInProgress = true;
    }

    public static void endPokedexAction() {
        pokedexActionInProgress = false;
    }

    public static boolean isPokedexActionInProgress() {
        return pokedexActionInProgress;
    }

    /**
     * A full sync replaces the whole Pokédex, as at login, so it shows no popups.
     */
    public static void onPokedexSync(ClientPokedexManager pokedex) {
        takeSnapshot(pokedex);
    }

    /**
     * The data holds only the changed species records, already merged into Cobblemon's Pokédex.
     */
    public static void onPokedexIncremental(ClientInstancedPlayerData data) {
        // Before the first snapshot there is nothing to compare against; the snapshot taken later
        // already holds this change.
        if (!(data instanceof ClientPokedexManager increment) || snapshot == null) {
            return;
        }
        Map<ResourceLocation, SpeciesDexRecord> changed = increment.getSpeciesRecords();
        // This must run before putAll and before the cache is pruned, because it compares with the
        // old records and reads the cached UNKNOWN form keys.
        announceDiscoveries(changed);
        snapshot.putAll(changed);

        Set<String> speciesIds = new HashSet<>();
        for (ResourceLocation speciesId : changed.keySet()) {
            speciesIds.add(speciesId.toString());
            // The "#" keeps another species whose id merely starts with this one from being
            // pruned, for example "cobblemon:vulpixx#..." when Vulpix changes.
            STATUS_CACHE.keySet().removeIf(key -> key.equals(speciesId.toString()) || key.startsWith(speciesId + "#"));
        }
        PokemonNameCache.markDirtyForSpecies(speciesIds);
    }

    /**
     * The data is the new whole Pokédex; what it adds to the snapshot is announced before it
     * becomes the snapshot.
     */
    public static void onPokedexAction(ClientInstancedPlayerData data) {
        if (!(data instanceof ClientPokedexManager pokedex)) {
            return;
        }
        // Without a snapshot there is nothing to compare against, and the lookup in
        // announceDiscoveries would need one.
        if (snapshot != null) {
            announceDiscoveries(pokedex.getSpeciesRecords());
        }
        takeSnapshot(pokedex);
    }

    /**
     * The same server and player keep their session; anything else starts over and refetches.
     */
    public static void startOrUpdateSession(String key, UUID playerId) {
        if (Objects.equals(key, sessionKey) && Objects.equals(playerId, sessionPlayerId)) {
            return;
        }
        // Clearing comes first because it also nulls the session key and player set just below.
        clearClientCache();
        sessionKey = key;
        sessionPlayerId = playerId;
        requestClientPokedexRefresh("new session " + key);
    }

    public static boolean hasActiveSession() {
        return sessionKey != null;
    }

    public static void requestClientPokedexRefresh(String reason) {
        refreshPending = true;
        LOGGER.debug("Pokédex refresh requested: {}", reason);
    }

    /**
     * A pending refresh waits until Cobblemon has received a Pokédex.
     */
    public static void tickClientPokedexRefresh(Minecraft client) {
        ClientPokedexManager pokedex = CobblemonClient.INSTANCE.getClientPokedexData();
        if (!refreshPending || pokedex == null) {
            return;
        }
        takeSnapshot(pokedex);
        refreshPending = false;
    }

    /**
     * The Pokédex belongs to the player, not the dimension, so the session and snapshot stay.
     */
    public static void preserveSnapshotDuringDimensionChange() {
        LOGGER.debug("Keeping the Pokédex snapshot of session {} over a level change.", sessionKey);
    }

    public static void clearSessionAfterDisconnect() {
        clearClientCache();
        // Only a disconnect resets the action flag; clearClientCache leaves it as it is.
        pokedexActionInProgress = false;
    }

    public static void clearClientCache() {
        snapshot = null;
        STATUS_CACHE.clear();
        refreshPending = false;
        sessionKey = null;
        sessionPlayerId = null;
    }

    /**
     * "species id#form name in lower case", e.g. "cobblemon:vulpix#alola"; null without a species.
     */
    public static String buildPokemonDexKey(Pokemon pokemon) {
        Species species = pokemon.getSpecies();
        if (species == null) {
            return null;
        }
        FormData form = pokemon.getForm();
        String speciesId = species.getResourceIdentifier().toString();
        // Locale.ROOT keeps the key the same under every default locale.
        return form == null ? speciesId : speciesId + "#" + form.getName().toLowerCase(Locale.ROOT);
    }

    /**
     * A key with a form part is answered from that form's record, a plain species id from the
     * species' highest knowledge.
     */
    public static DiscoveryStatus getCachedStatus(String dexKey) {
        // Answers are cached even when no snapshot exists yet; takeSnapshot clears them once one
        // arrives.
        return STATUS_CACHE.computeIfAbsent(dexKey, key -> {
            int separator = key.indexOf('#');
            String speciesId = separator < 0 ? key : key.substring(0, separator);
            String formName = separator < 0 ? null : key.substring(separator + 1);
            // The part before "#" is parsed as the species id, such as "cobblemon:vulpix".
            return statusOf(snapshot == null ? null : snapshot.get(ResourceLocation.parse(speciesId)), formName);
        });
    }

    private static void takeSnapshot(ClientPokedexManager pokedex) {
        // Copied, so Cobblemon's later in-place merges do not alter the records kept for
        // comparison.
        snapshot = new HashMap<>(pokedex.getSpeciesRecords());
        STATUS_CACHE.clear();
        // Every status may have changed, so all cached names are rebuilt.
        PokemonNameCache.markAllDirty();
    }

    /**
     * A species that was unknown is announced as a new species; otherwise each of its forms whose
     * cached status is UNKNOWN and that is now known is announced as a new form.
     */
    private static void announceDiscoveries(Map<ResourceLocation, SpeciesDexRecord> changed) {
        for (Map.Entry<ResourceLocation, SpeciesDexRecord> change : changed.entrySet()) {
            ResourceLocation speciesId = change.getKey();
            SpeciesDexRecord now = change.getValue();
            // An unknown species is only ever announced as a species; its forms are skipped.
            if (statusOf(snapshot.get(speciesId), null) == DiscoveryStatus.UNKNOWN) {
                if (statusOf(now, null) != DiscoveryStatus.UNKNOWN) {
                    DiscoveryToastManager.queueDiscovery(speciesId, null);
                }
                continue;
            }
            String formPrefix = speciesId + "#";
            // Only forms that were asked about and cached as UNKNOWN can be announced; a form
            // never looked up stays silent.
            for (Map.Entry<String, DiscoveryStatus> cached : STATUS_CACHE.entrySet()) {
                if (!cached.getKey().startsWith(formPrefix) || cached.getValue() != DiscoveryStatus.UNKNOWN) {
                    continue;
                }
                String formName = cached.getKey().substring(formPrefix.length());
                if (statusOf(now, formName) != DiscoveryStatus.UNKNOWN) {
                    DiscoveryToastManager.queueDiscovery(speciesId, formName);
                }
            }
        }
    }

    private static DiscoveryStatus statusOf(SpeciesDexRecord record, String formName) {
        if (record == null) {
            return DiscoveryStatus.UNKNOWN;
        }
        FormDexRecord formRecord = formName == null ? null : record.getFormRecord(formName);
        // A form without its own record counts as unknown even when the species is known.
        if (formName != null && formRecord == null) {
            return DiscoveryStatus.UNKNOWN;
        }
        PokedexEntryProgress knowledge = formRecord != null ? formRecord.getKnowledge() : record.getKnowledge();
        return switch (knowledge) {
            case NONE -> DiscoveryStatus.UNKNOWN;
            case ENCOUNTERED -> DiscoveryStatus.SEEN;
            case CAUGHT -> DiscoveryStatus.CAUGHT;
        };
    }
}

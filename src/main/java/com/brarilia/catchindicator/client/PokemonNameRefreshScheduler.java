/*
 * Keeps Pokémon nameplates in line with their discovery status by queueing Pokémon entities each
 * client tick and rebuilding their decorated names from a cache entry. onClientTick spots
 * disconnects and level swaps, drops queues and the name cache, and tells PokedexRefreshManager.
 * When enabled and in a world, it then updates the session, enqueues the looked-at target and the
 * nearest Pokémon, and drains a bounded number of entries. Three priority deques share one
 * weak-keyed membership set, so an entity waits in at most one queue at a time. refreshEntity
 * picks a status, and decorateName adds the icon and hands suffixes to
 * PokemonNameplateSuffixHelper.
 */
package com.brarilia.catchindicator.client;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;

public final class PokemonNameRefreshScheduler {
    /**
     * At most this many entities are refreshed per tick; any others stay queued for later ticks in
     * priority order.
     */
    private static final int REFRESH_BUDGET = 4;
    /**
     * After a refresh, requests for an entry that is not dirty are ignored for this long. For
     * example, a refresh at 1000 ms blocks new non-dirty requests until 1200 ms.
     */
    private static final long REFRESH_COOLDOWN_MS = 200L;
    /**
     * Compared against squared distance, so a target is accepted up to 100 squared blocks away.
     */
    private static final double LOOK_DISTANCE = 10.0D;
    /**
     * The player's bounding box grows by this much on every side, so the sample area is a box
     * rather than a sphere.
     */
    private static final double NEARBY_RADIUS = 12.0D;
    private static final int NEARBY_LIMIT = 5;
    private static final int REVEALED_UNKNOWN_COLOR = 0xA8A8A8;

    private static final ArrayDeque<Entity> LOOKED_AT_QUEUE = new ArrayDeque<>();
    private static final ArrayDeque<Entity> VISIBLE_QUEUE = new ArrayDeque<>();
    private static final ArrayDeque<Entity> BACKGROUND_QUEUE = new ArrayDeque<>();
    /**
     * Weak keys let entities that are no longer referenced fall out of the set; membership means
     * the entity sits in one of the three deques.
     */
    private static final Set<Entity> ENQUEUED = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Level seen on the previous tick; a change in identity marks a join, a leave or a dimension
     * change.
     */
    private static ClientLevel lastLevel;

    private PokemonNameRefreshScheduler() {
    }

    public static void onClientTick(Minecraft client) {
        ClientLevel currentLevel = client != null ? client.level : null;
        if (client == null) {
            clear();
            return;
        }

        // Without a connection the session and toasts are cleared, but lastLevel is still
        // recorded, so the next connected tick compares against it.
        if (client.getConnection() == null) {
            clearTransientState();
            PokedexRefreshManager.clearSessionAfterDisconnect();
            DiscoveryToastManager.clear();
            lastLevel = currentLevel;
            return;
        }

        // Any level swap drops the queued names. If both levels exist, this is a dimension change
        // and the snapshot is kept. If the level went away, the snapshot is kept only while a
        // session is active. Otherwise, for example when joining from no level, a full Pokédex
        // refresh is requested.
        if (lastLevel != currentLevel) {
            clearTransientState();
            if (lastLevel != null && currentLevel != null) {
                PokedexRefreshManager.preserveSnapshotDuringDimensionChange();
            } else if (lastLevel != null && PokedexRefreshManager.hasActiveSession()) {
                PokedexRefreshManager.preserveSnapshotDuringDimensionChange();
            } else {
                PokedexRefreshManager.requestClientPokedexRefresh("client level became available");
            }
            lastLevel = currentLevel;
        }

        // Level-change handling above runs even while disabled, so turning the feature back on
        // never reuses caches from another world.
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return;
        }

        if (currentLevel == null || client.player == null) {
            return;
        }

        // The session is updated before the Pokédex tick, and both request steps run before
        // processQueue, so new requests can be served in the same tick.
        PokedexRefreshManager.startOrUpdateSession(buildSessionKey(client), client.player.getUUID());
        PokedexRefreshManager.tickClientPokedexRefresh(client);
        requestLookedAt(client);
        requestNearbyVisible(client);
        processQueue();
    }

    /**
     * Resets everything, including lastLevel, so the next tick that has a level is treated as a
     * fresh join.
     */
    public static void clear() {
        clearTransientState();
        PokedexRefreshManager.clearSessionAfterDisconnect();
        DiscoveryToastManager.clear();
        lastLevel = null;
    }

    /**
     * Skips non-Pokémon, removed entities, entries that are not dirty and still cooling down, and
     * entities already queued.
     */
    public static void requestRefresh(Entity entity, Priority priority) {
        if (!(entity instanceof PokemonEntity) || entity.isRemoved()) {
            return;
        }

        PokemonNameCache.CacheEntry entry = PokemonNameCache.getOrCreate(entity, null);
        long now = Util.getMillis();
        if (!entry.isDirty() && now < entry.getNextAllowedRefreshMillis()) {
            return;
        }

        if (!ENQUEUED.add(entity)) {
            return;
        }

        // Looked-at targets go to the front so the latest look is served first; the other
        // priorities are appended in arrival order.
        switch (priority) {
            case LOOKED_AT -> LOOKED_AT_QUEUE.addFirst(entity);
            case VISIBLE_NEAR -> VISIBLE_QUEUE.addLast(entity);
            case BACKGROUND -> BACKGROUND_QUEUE.addLast(entity);
        }
    }

    public static Pokemon getPokemonForNameplate(Object pokemonEntity) {
        return pokemonEntity instanceof PokemonEntity entity ? entity.getPokemon() : null;
    }

    /**
     * Stops early once every queue is empty. Membership is dropped before refreshing, so later
     * requests can queue the entity again.
     */
    private static void processQueue() {
        for (int processed = 0; processed < REFRESH_BUDGET; processed++) {
            Entity entity = pollNext();
            if (entity == null) {
                return;
            }

            ENQUEUED.remove(entity);
            refreshEntity(entity);
        }
    }

    /**
     * Strict priority: background entries are polled only when both higher queues are empty, so
     * under steady load they can wait many ticks.
     */
    private static Entity pollNext() {
        Entity entity = LOOKED_AT_QUEUE.pollFirst();
        if (entity != null) {
            return entity;
        }

        entity = VISIBLE_QUEUE.pollFirst();
        if (entity != null) {
            return entity;
        }

        return BACKGROUND_QUEUE.pollFirst();
    }

    /**
     * Entities removed since queueing are skipped. A missing Pokemon or a blank dex key returns
     * before the entry is touched, so its dirty flag and cooldown stay as they were.
     */
    private static void refreshEntity(Entity entity) {
        if (!(entity instanceof PokemonEntity pokemonEntity) || entity.isRemoved()) {
            return;
        }

        PokemonNameCache.CacheEntry entry = PokemonNameCache.getOrCreate(entity, null);
        Pokemon pokemon = pokemonEntity.getPokemon();
        if (pokemon == null) {
            return;
        }

        String dexKey = PokedexRefreshManager.buildPokemonDexKey(pokemon);
        if (dexKey == null || dexKey.isBlank()) {
            return;
        }

        // Tamed or non-wild Pokémon always count as caught; only wild ones use the cached dex
        // status.
        DiscoveryStatus status = pokemonEntity.isTame() || !pokemon.isWild()
                ? DiscoveryStatus.CAUGHT
                : PokedexRefreshManager.getCachedStatus(dexKey);

        // A missing base name is shown as "???".
        Component baseName = entry.getBaseName();
        if (baseName == null) {
            baseName = Component.literal("???");
        }

        Component decorated = decorateName(baseName, status, pokemon);
        entry.setDecoratedName(decorated);
        entry.setLastStatus(status);
        entry.setSpeciesId(dexKey);
        entry.setDirty(false);
        // The cooldown is stamped after the work is done, so the 200 ms window starts once the
        // refresh completes.
        entry.setNextAllowedRefreshMillis(Util.getMillis() + REFRESH_COOLDOWN_MS);
    }

    /**
     * Caught names get the icon and a space ahead of the suffixed name. Unknown names become
     * either the grey italic real name or "???", each with suffixes added. Any other status shows
     * the suffixed base name unchanged.
     */
    private static Component decorateName(Component baseName, DiscoveryStatus status, Pokemon pokemon) {
        Component nameWithSuffix = PokemonNameplateSuffixHelper.appendConfiguredSuffixes(baseName, pokemon);
        if (status == DiscoveryStatus.CAUGHT) {
            return Component.empty().append(caughtIcon()).append(Component.literal(" ")).append(nameWithSuffix);
        }

        if (status == DiscoveryStatus.UNKNOWN) {
            if (CatchIndicatorClientConfig.revealUnknownNames()) {
                // copy() applies the style to a new component, so the cached base name keeps its
                // own style.
                Component unknownName = baseName.copy().withStyle(style -> style.withColor(REVEALED_UNKNOWN_COLOR).withItalic(true));
                return PokemonNameplateSuffixHelper.appendConfiguredSuffixes(unknownName, pokemon);
            }

            return PokemonNameplateSuffixHelper.appendConfiguredSuffixes(Component.literal("???"), pokemon);
        }

        return nameWithSuffix;
    }

    private static Component caughtIcon() {
        return Component.literal("\uA000")
                .withStyle(style -> style.withFont(CatchIndicatorClientConfig.getIconFont()).withColor(0xFFFFFF));
    }

    /**
     * Only entity hits count; a block hit or a miss queues nothing.
     */
    private static void requestLookedAt(Minecraft client) {
        if (!(client.hitResult instanceof EntityHitResult hit)) {
            return;
        }

        Entity target = hit.getEntity();
        if (target == null || target.distanceToSqr(client.player) > LOOK_DISTANCE * LOOK_DISTANCE) {
            return;
        }

        requestRefresh(target, Priority.LOOKED_AT);
    }

    private static void requestNearbyVisible(Minecraft client) {
        Player player = client.player;
        if (player == null) {
            return;
        }

        // The player is left out of the sample, and the predicate keeps only Pokémon.
        java.util.List<Entity> sample = client.level.getEntities(
            player,
            player.getBoundingBox().inflate(NEARBY_RADIUS),
            PokemonNameRefreshScheduler::isPokemonEntity
        );

        if (sample.isEmpty()) {
            return;
        }

        // Sorting by squared distance gives the same order as true distance. For example, with
        // eight Pokémon in the box, only the nearest five are requested.
        java.util.List<Entity> closest = sample.stream()
            .sorted(java.util.Comparator.comparingDouble(player::distanceToSqr))
            .limit(NEARBY_LIMIT)
            .collect(java.util.stream.Collectors.toList());

        for (Entity entity : closest) {
            requestRefresh(entity, Priority.VISIBLE_NEAR);
        }
    }

    private static boolean isPokemonEntity(Entity entity) {
        return entity instanceof PokemonEntity;
    }

    /**
     * Tries, in order, the remote server address, the remote server name, the local level name,
     * the local server identity hash, and finally the connection identity hash. Since each lookup
     * goes through reflection, any failure falls through to the next form.
     */
    private static String buildSessionKey(Minecraft client) {
        Object serverData = invokeNoArg(client, "getCurrentServer");
        if (serverData != null) {
            String address = readString(serverData, "ip", "serverIp", "address");
            String name = readString(serverData, "name", "serverName");
            if (!address.isBlank()) {
                return "remote:" + address;
            }
            if (!name.isBlank()) {
                return "remote-name:" + name;
            }
        }

        Object singleplayerServer = invokeNoArg(client, "getSingleplayerServer");
        if (singleplayerServer != null) {
            Object worldData = invokeNoArg(singleplayerServer, "getWorldData");
            String levelName = readString(worldData, "getLevelName", "levelName");
            if (!levelName.isBlank()) {
                return "local:" + levelName;
            }
            return "local:" + System.identityHashCode(singleplayerServer);
        }

        return "connection:" + System.identityHashCode(client.getConnection());
    }

    /**
     * Looks for a declared method first, which may be non-public, then a public inherited one. Any
     * failure, including an exception thrown by the method itself, returns null.
     */
    private static Object invokeNoArg(Object target, String methodName) {
        if (target == null) {
            return null;
        }

        try {
            java.lang.reflect.Method method;
            try {
                method = target.getClass().getDeclaredMethod(methodName);
            } catch (NoSuchMethodException ignored) {
                method = target.getClass().getMethod(methodName);
            }
            method.setAccessible(true);
            return method.invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * For each name, tries a no-arg method, then a declared field of that name, and returns the
     * first non-blank text. It returns "" for a null target or no match, so callers can test
     * isBlank without a null check.
     */
    private static String readString(Object target, String... names) {
        if (target == null) {
            return "";
        }

        for (String name : names) {
            Object value = invokeNoArg(target, name);
            if (value != null && !value.toString().isBlank()) {
                return value.toString();
            }

            try {
                java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
                field.setAccessible(true);
                value = field.get(target);
                if (value != null && !value.toString().isBlank()) {
                    return value.toString();
                }
            } catch (Throwable ignored) {
            }
        }

        return "";
    }

    /**
     * Clears the queues, their membership set and the name cache, but leaves the session and
     * toasts alone.
     */
    private static void clearTransientState() {
        LOOKED_AT_QUEUE.clear();
        VISIBLE_QUEUE.clear();
        BACKGROUND_QUEUE.clear();
        ENQUEUED.clear();
        PokemonNameCache.clear();
    }

    /**
     * Declaration order matches the order in which pollNext drains the queues.
     */
    public enum Priority {
        LOOKED_AT,
        VISIBLE_NEAR,
        BACKGROUND
    }
}

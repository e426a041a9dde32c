/*
 * Checks that the cached Pokédex status behind the nameplates follows the client's Pokédex as it
 * changes: through the Cobblemon companion's runIncremental and runAction, through direct
 * replacement of the data, and across a new session, a level change and a disconnect. setUp spawns
 * one Vulpix and plays three ticks with an empty Pokédex, so each test starts from a built "???"
 * nameplate. Statuses are read back through PokedexRefreshManager.getCachedStatus, keyed either by
 * species id alone or by the id followed by "#" and a lower-case form name.
 */
package com.brarilia.catchindicator;

import static com.brarilia.catchindicator.TestGame.MC;
import static com.brarilia.catchindicator.TestGame.name;
import static com.brarilia.catchindicator.TestGame.pokedex;
import static com.brarilia.catchindicator.TestGame.species;
import static com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress.CAUGHT;
import static com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress.ENCOUNTERED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.DiscoveryStatus;
import com.brarilia.catchindicator.client.PokedexRefreshManager;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 6: the nameplates follow the client's Pokédex through its sync, updates and actions. */
class PokedexTrackingTest {
    private final ResourceLocation vulpix = species("Vulpix");
    private PokemonEntity entity;

    @BeforeEach
    void setUp() throws Exception {
        TestGame.reset();
        entity = TestGame.spawn("Vulpix", 1);
        TestGame.play(3);
    }

    @Test
    void nameFollowsPokedexFromUnknownToSeenToCaught() {
        assertEquals("???", name(entity));
        // The increment merges Vulpix as encountered into the empty Pokédex, and one tick is
        // enough for the name to show.
        ClientPokedexManager.Companion.runIncremental(pokedex(vulpix, ENCOUNTERED));
        TestGame.play(1);
        assertEquals("Vulpix", name(entity));
        // The action replaces the whole Pokédex with one where Vulpix is caught, which adds the
        // icon.
        ClientPokedexManager.Companion.runAction(pokedex(vulpix, CAUGHT));
        TestGame.play(1);
        assertEquals("\uA000 Vulpix", name(entity));
        // Setting an empty Pokédex directly, with no companion call, still masks the name again
        // after one tick.
        CobblemonClient.INSTANCE.setClientPokedexData(pokedex());
        TestGame.play(1);
        assertEquals("???", name(entity));
    }

    @Test
    void syncDuringAnActionIsLeftToTheAction() {
        CatchIndicatorClientConfig.setDiscoveryPopups(true);
        // runAction sets the Pokédex data while the action runs, and no tick follows, so the popup
        // has to come from the action's own handling.
        ClientPokedexManager.Companion.runAction(pokedex(vulpix, ENCOUNTERED));
        assertFalse(PokedexRefreshManager.isPokedexActionInProgress());
        // Exactly one discovery popup text is drawn on the HUD, and no action is left marked as in
        // progress.
        assertEquals(List.of("New species discovered: Vulpix"), texts(TestGame.renderHud()));
    }

    @Test
    void newSessionRefetchesButDimensionChangeKeepsSnapshot() {
        // Changed behind the mod's back, so only a refetch can see it.
        CobblemonClient.INSTANCE.getClientPokedexData().getSpeciesRecords().put(vulpix, TestGame.record("Normal", ENCOUNTERED));
        // The player and connection are kept and only the level is new, so the entity is re-added
        // to it; the test name treats this as a dimension change.
        MC.level = new ClientLevel();
        MC.level.addEntity(entity);
        TestGame.play(2);
        // The snapshot taken at setUp is kept, so the Normal form still reads unknown even though
        // the record above now says encountered.
        assertEquals(DiscoveryStatus.UNKNOWN, PokedexRefreshManager.getCachedStatus("cobblemon:vulpix#normal"));

        // A new Player counts as a new session, whose refetch sees the encountered record and
        // shows the name.
        MC.player = new Player(MC.level);
        TestGame.play(2);
        assertEquals("Vulpix", name(entity));
    }

    @Test
    void disconnectForgetsTheSnapshot() {
        ClientPokedexManager.Companion.runIncremental(pokedex(vulpix, CAUGHT));
        // An increment updates the cached status at once, without a tick.
        assertEquals(DiscoveryStatus.CAUGHT, PokedexRefreshManager.getCachedStatus("cobblemon:vulpix"));
        // Dropping the connection and ticking ends the session and forgets the snapshot, so the
        // caught status reads unknown again.
        MC.connection = null;
        TestGame.tick();
        assertFalse(PokedexRefreshManager.hasActiveSession());
        assertEquals(DiscoveryStatus.UNKNOWN, PokedexRefreshManager.getCachedStatus("cobblemon:vulpix"));
    }

    @Test
    void formKeysAreResolvedPerForm() {
        ClientPokedexManager.Companion.runIncremental(pokedex(vulpix, CAUGHT));
        // pokedex() records only the Normal form, so #normal reads caught while #alola, with no
        // record, reads unknown.
        assertEquals(DiscoveryStatus.CAUGHT, PokedexRefreshManager.getCachedStatus("cobblemon:vulpix#normal"));
        assertEquals(DiscoveryStatus.UNKNOWN, PokedexRefreshManager.getCachedStatus("cobblemon:vulpix#alola"));

        var both = TestGame.record("Alola", ENCOUNTERED);
        both.getOrCreateFormRecord("Normal").setKnowledgeProgress(CAUGHT);
        ClientPokedexManager.Companion.runIncremental(new ClientPokedexManager(java.util.Map.of(vulpix, both)));
        // The species as a whole is caught through its Normal form, yet #alola reads only its own
        // form's knowledge, encountered, which maps to SEEN.
        assertEquals(DiscoveryStatus.SEEN, PokedexRefreshManager.getCachedStatus("cobblemon:vulpix#alola"));
    }

    /**
     * Keeps the drawn lines that start with "text " and returns what lies between the first double
     * quote and the last character, e.g. text 4 8 "Hi" gives Hi.
     */
    static List<String> texts(List<String> drawn) {
        return drawn.stream().filter(line -> line.startsWith("text ")).map(line -> line.substring(line.indexOf('"') + 1, line.length() - 1)).toList();
    }
}

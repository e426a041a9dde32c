/*
 * Tests the HUD popups for newly known species and forms. Each test resets the game, runs one tick
 * and switches popups on, then sends Pokédex increments and reads the strings the HUD draws. The
 * tests cover the on/off switch, one-at-a-time display timing, new-form detection from a cached
 * UNKNOWN status, and clearing the queue.
 */
package com.brarilia.catchindicator;

import static com.brarilia.catchindicator.PokedexTrackingTest.texts;
import static com.brarilia.catchindicator.TestGame.pokedex;
import static com.brarilia.catchindicator.TestGame.renderHud;
import static com.brarilia.catchindicator.TestGame.species;
import static com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress.CAUGHT;
import static com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress.ENCOUNTERED;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.DiscoveryStatus;
import com.brarilia.catchindicator.client.PokedexRefreshManager;
import com.cobblemon.mod.common.api.pokedex.SpeciesDexRecord;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.CobblemonClient;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 7: HUD popups for discovered species and forms. */
class DiscoveryPopupTest {
    /**
     * One tick first, because an increment that arrives before a snapshot exists is ignored.
     */
    @BeforeEach
    void setUp() throws Exception {
        TestGame.reset();
        TestGame.play(1);
        CatchIndicatorClientConfig.setDiscoveryPopups(true);
    }

    @Test
    void discoveredSpeciesShowsAPopupOnlyWhilePopupsAreOn() {
        // Bulbasaur had no record, so its status goes from UNKNOWN to CAUGHT and it is announced
        // as a new species.
        ClientPokedexManager.Companion.runIncremental(pokedex(species("Bulbasaur"), CAUGHT));
        assertEquals(List.of("New species discovered: Bulbasaur"), texts(renderHud()));

        CatchIndicatorClientConfig.setDiscoveryPopups(false);
        // With popups off nothing is queued, and the Bulbasaur popup that was still on screen is
        // dropped too.
        ClientPokedexManager.Companion.runIncremental(pokedex(species("Squirtle"), ENCOUNTERED));
        assertEquals(List.of(), renderHud());
    }

    @Test
    void popupsShowOneAfterAnotherEachForItsTime() throws InterruptedException {
        // Both species are queued; only Oddish shows first. At 1500 ms it is still under 3000 ms,
        // and by about 3100 ms its time has run out and Zubat takes its place.
        ClientPokedexManager.Companion.runIncremental(pokedex(species("Oddish"), ENCOUNTERED, species("Zubat"), CAUGHT));
        assertEquals(List.of("New species discovered: Oddish"), texts(renderHud()));
        Thread.sleep(1500L);
        assertEquals(List.of("New species discovered: Oddish"), texts(renderHud()));
        Thread.sleep(1600L);
        assertEquals(List.of("New species discovered: Zubat"), texts(renderHud()));
    }

    @Test
    void newFormOfAKnownSpeciesIsAnnounced() {
        ResourceLocation vulpix = species("Vulpix");
        CobblemonClient.INSTANCE.setClientPokedexData(pokedex(vulpix, CAUGHT));
        // Caches the Alola form as UNKNOWN; new forms are found only among cached UNKNOWN keys, so
        // without this lookup no popup would follow.
        assertEquals(DiscoveryStatus.UNKNOWN, PokedexRefreshManager.getCachedStatus("cobblemon:vulpix#alola"));
        SpeciesDexRecord record = TestGame.record("Alola", ENCOUNTERED);
        record.getOrCreateFormRecord("Normal").setKnowledgeProgress(CAUGHT);
        // The species is already known, so the form path runs: the cached "alola" key is now
        // ENCOUNTERED, so it is announced with the lower-case form name.
        ClientPokedexManager.Companion.runIncremental(new ClientPokedexManager(Map.of(vulpix, record)));
        assertEquals(List.of("New form discovered: Vulpix (alola)"), texts(renderHud()));
    }

    @Test
    void turningPopupsOffClearsTheQueue() {
        ClientPokedexManager.Companion.runIncremental(pokedex(species("Mew"), ENCOUNTERED));
        CatchIndicatorClientConfig.setDiscoveryPopups(false);
        CatchIndicatorClientConfig.setDiscoveryPopups(true);
        assertEquals(List.of(), renderHud());
    }
}

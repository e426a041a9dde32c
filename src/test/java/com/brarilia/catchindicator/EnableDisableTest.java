/*
 * Checks that switching the mod off ends the Pokédex session at once and gives a caught Pokémon
 * back the game's plain name, and that switching it on again rebuilds the decorated name within a
 * few ticks.
 */
package com.brarilia.catchindicator;

import static com.brarilia.catchindicator.TestGame.name;
import static com.brarilia.catchindicator.TestGame.species;
import static com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress.CAUGHT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.PokedexRefreshManager;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 8: switching the mod off and on again. */
class EnableDisableTest {
    @BeforeEach
    void setUp() throws Exception {
        TestGame.reset();
    }

    @Test
    void offShowsTheGamesNamesAndOnRebuildsThem() {
        CobblemonClient.INSTANCE.setClientPokedexData(TestGame.pokedex(species("Pikachu"), CAUGHT));
        PokemonEntity pikachu = TestGame.spawn("Pikachu", 1);
        // Three ticks let the session start and the nameplate be built before it is checked.
        TestGame.play(3);
        assertEquals("\uA000 Pikachu", name(pikachu));

        CatchIndicatorClientConfig.setEnabled(false);
        // Disabling ends the session immediately, not on the next tick.
        assertFalse(PokedexRefreshManager.hasActiveSession());
        TestGame.play(2);
        assertEquals("Pikachu", name(pikachu));
        // Ticks while disabled do not start a new session.
        assertFalse(PokedexRefreshManager.hasActiveSession());

        CatchIndicatorClientConfig.setEnabled(true);
        TestGame.play(3);
        assertEquals("\uA000 Pikachu", name(pikachu));
    }
}

/*
 * Checks the nameplate text and style that the mod gives client-side Pokémon entities, read
 * through PokemonEntity.getName(), against a client Pokédex where Pikachu is caught, Eevee
 * encountered and every other species unknown. Each test spawns entities, drives client ticks
 * through TestGame and then reads the name string or the style of its first sibling. The tests
 * cover the icon font chosen by config, the reveal button on the config screen, the per-tick
 * refresh order and limit, and an entity outside the client level keeping its plain species name.
 */
package com.brarilia.catchindicator;

import static com.brarilia.catchindicator.TestGame.MC;
import static com.brarilia.catchindicator.TestGame.name;
import static com.brarilia.catchindicator.TestGame.species;
import static com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress.CAUGHT;
import static com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress.ENCOUNTERED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.PokemonNameCache;
import com.brarilia.catchindicator.client.gui.CatchIndicatorConfigScreen;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 4: nameplates by Pokédex status, through the woven PokemonEntity.getName(). */
class NameplateTest {
    @BeforeEach
    void setUp() throws Exception {
        TestGame.reset();
        // reset installs an empty Pokédex, so this must come after it.
        CobblemonClient.INSTANCE.setClientPokedexData(TestGame.pokedex(species("Pikachu"), CAUGHT, species("Eevee"), ENCOUNTERED));
    }

    @Test
    void caughtAndTamedGetTheIconInTheStyleFontSeenPlainUnknownHidden() {
        PokemonEntity caught = TestGame.spawn("Pikachu", 1);
        PokemonEntity seen = TestGame.spawn("Eevee", 2);
        PokemonEntity unknown = TestGame.spawn("Mew", 3);
        PokemonEntity tamed = TestGame.spawn("Ditto", 4);
        // Ditto is absent from the Pokédex, so any icon on this entity can only come from the tame
        // flag.
        tamed.setTame(true, false);
        TestGame.play(3);

        // The caught and tamed names start with the icon character and a space; the seen name is
        // plain and the unknown one is masked.
        assertEquals("\uA000 Pikachu", name(caught));
        assertEquals("\uA000 Ditto", name(tamed));
        assertEquals("Eevee", name(seen));
        assertEquals("???", name(unknown));
        // Sibling 0 holds the icon, drawn in the style_1 font in white, which is the default style
        // after reset.
        assertEquals(Style.EMPTY.withFont(ResourceLocation.parse("catchindicator:style_1")).withColor(0xFFFFFF),
                caught.getName().getSiblings().get(0).getStyle());

        CatchIndicatorClientConfig.setIconStyle("style_4");
        // Every cached name is marked dirty, so the next tick rebuilds the caught name in the
        // style_4 font.
        PokemonNameCache.markAllDirty();
        TestGame.play(1);
        assertEquals(ResourceLocation.parse("catchindicator:style_4"), caught.getName().getSiblings().get(0).getStyle().font());
    }

    @Test
    void revealShowsUnknownNamesGreyAndItalic() {
        PokemonEntity unknown = TestGame.spawn("Mew", 1);
        TestGame.play(3);
        MC.setScreen(new CatchIndicatorConfigScreen(null));
        // button takes the first child whose label starts with this text, so only the start of the
        // label has to match.
        TestGame.button("Reveal Unknown Names").onPress();
        Style grey = Style.EMPTY.withColor(0xA8A8A8).withItalic(true);
        // This is checked straight after the press, before any tick, so the press itself updates
        // the cached name; after a tick the real name shows with the same grey italic style.
        assertEquals(grey, unknown.getName().getSiblings().get(0).getStyle());
        TestGame.play(1);
        assertEquals("Mew", name(unknown));
        assertEquals(grey, unknown.getName().getSiblings().get(0).getStyle());
    }

    @Test
    void atMostFourRefreshesPerTickLookedAtFirst() {
        List<PokemonEntity> near = new ArrayList<>();
        for (int x = 1; x <= 5; x++) {
            near.add(TestGame.spawn("Pikachu", x));
        }
        PokemonEntity lookedAt = TestGame.spawn("Pikachu", 9);
        // The looked-at entity is spawned last and farthest away, at x=9, so refreshing it first
        // can come only from the hit result.
        MC.hitResult = new EntityHitResult(lookedAt);
        TestGame.tick();

        assertFalse(PokemonNameCache.getOrCreate(lookedAt, null).isDirty());
        // With four refreshes on the first tick, one goes to the looked-at entity and three to the
        // five nearby ones; the second tick covers the remaining two.
        assertEquals(3, near.stream().filter(e -> !PokemonNameCache.getOrCreate(e, null).isDirty()).count());
        TestGame.tick();
        assertTrue(near.stream().noneMatch(e -> PokemonNameCache.getOrCreate(e, null).isDirty()));
    }

    @Test
    void serverSideNamesStayUntouched() {
        Pokemon pokemon = new Pokemon();
        // The species is taken from a spawned Pikachu so it is the Species instance registered
        // under that id.
        pokemon.setSpecies(TestGame.spawn("Pikachu", 1).getPokemon().getSpecies());
        // This Level is not the ClientLevel from reset, and the entity is never added to SPAWNED,
        // so play never reads its name and only the assertion does.
        PokemonEntity onServer = new PokemonEntity(new Level(false) {
        }, pokemon);
        TestGame.play(3);
        assertEquals(Component.literal("Pikachu"), onServer.getName());
    }
}

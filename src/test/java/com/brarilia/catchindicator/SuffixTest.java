/*
 * Checks the suffixes that PokemonNameplateSuffixHelper adds after a Pokémon's name: a shiny
 * marker, one special label, a size label and a gender symbol, each behind its own config switch.
 * setUp turns the special and size switches on and makes the shared Pokémon shiny, female, tagged
 * boss and at scale 1.4. suffixed() applies the helper to that Pokémon with the name Vulpix, while
 * the first test instead reads the whole nameplate of a spawned, caught Vulpix.
 */
package com.brarilia.catchindicator;

import static com.brarilia.catchindicator.TestGame.name;
import static com.brarilia.catchindicator.TestGame.species;
import static com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress.CAUGHT;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.PokemonNameplateSuffixHelper;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 5: the suffixes after the name. */
class SuffixTest {
    /**
     * JUnit makes a new test object for each test, so every test gets its own Pokémon, which setUp
     * then configures.
     */
    private final Pokemon pokemon = new Pokemon();

    @BeforeEach
    void setUp() throws Exception {
        TestGame.reset();
        CatchIndicatorClientConfig.setShowSpecialSuffix(true);
        CatchIndicatorClientConfig.setShowSizeSuffix(true);
        pokemon.setShiny(true);
        pokemon.setAspects(new LinkedHashSet<>(List.of("boss")));
        pokemon.setScaleModifier(1.4F);
        pokemon.setGender(Gender.FEMALE);
    }

    private String suffixed() {
        return PokemonNameplateSuffixHelper.appendConfiguredSuffixes(Component.literal("Vulpix"), pokemon).getString();
    }

    @Test
    void caughtNameplateCarriesSuffixesInOrder() {
        CobblemonClient.INSTANCE.setClientPokedexData(TestGame.pokedex(species("Vulpix"), CAUGHT));
        PokemonEntity vulpix = TestGame.spawn("Vulpix", 1);
        vulpix.getPokemon().setShiny(true);
        vulpix.getPokemon().setAspects(pokemon.getAspects());
        vulpix.getPokemon().setScaleModifier(0.8F);
        vulpix.getPokemon().setGender(Gender.MALE);
        TestGame.play(3);
        // Order: catch icon, name, shiny marker, special label, size label, gender; scale 0.8
        // gives S and male gives ♂.
        assertEquals("\uA000 Vulpix \uA001 Boss S \u2642", name(vulpix));
    }

    @Test
    void alphaWinsOverBossAndSpecialAndFirstMarkerOnly() {
        pokemon.setAspects(new LinkedHashSet<>(List.of("special-form", "boss", "Alpha")));
        // Alpha is listed last and capitalised, yet it is the one label shown.
        assertEquals("Vulpix \uA001 Alpha XL \u2640", suffixed());
        pokemon.setAspects(new LinkedHashSet<>(List.of("special-form", "boss")));
        // Without Alpha, the first matching aspect in set order, special-form, gives the only
        // label.
        assertEquals("Vulpix \uA001 Special XL \u2640", suffixed());
    }

    @Test
    void sizeComesWithItsColourAndNoLabelNearNormalSize() {
        Component name = PokemonNameplateSuffixHelper.appendConfiguredSuffixes(Component.literal("Vulpix"), pokemon);
        Component size = name.getSiblings().get(6);
        // At scale 1.4 the size label is XL, coloured 0xFF5555.
        assertEquals("XL", size.getString());
        assertEquals(0xFF5555, size.getStyle().color());
        pokemon.setScaleModifier(1.0F);
        // At scale 1.0 no size label is added, spacing included.
        assertEquals("Vulpix \uA001 Boss \u2640", suffixed());
    }

    @Test
    void eachSwitchTurnsItsSuffixOff() {
        // Each switch is turned off on top of the ones before it, so each step drops one more
        // suffix with its space.
        CatchIndicatorClientConfig.setShowShinySuffix(false);
        assertEquals("Vulpix Boss XL \u2640", suffixed());
        CatchIndicatorClientConfig.setShowSpecialSuffix(false);
        assertEquals("Vulpix XL \u2640", suffixed());
        CatchIndicatorClientConfig.setShowSizeSuffix(false);
        assertEquals("Vulpix \u2640", suffixed());
        CatchIndicatorClientConfig.setShowGenderSuffix(false);
        assertEquals("Vulpix", suffixed());
    }
}

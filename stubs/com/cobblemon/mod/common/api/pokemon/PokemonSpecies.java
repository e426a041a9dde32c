// Stand-in for Cobblemon's com.cobblemon.mod.common.api.pokemon.PokemonSpecies: the species
// registry, filled by whoever plays the game's part.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();

    private final Map<ResourceLocation, Species> species = new HashMap<>();

    private PokemonSpecies() {
    }

    public void register(Species entry) {
        species.put(entry.getResourceIdentifier(), entry);
    }

    public Species getByIdentifier(ResourceLocation identifier) {
        return species.get(identifier);
    }
}

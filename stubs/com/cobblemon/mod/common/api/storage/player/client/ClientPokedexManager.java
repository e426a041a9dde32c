// Stand-in for Cobblemon's ClientPokedexManager: the client's Pokédex, species records by id. Its
// companion applies what the server sends: an action replaces the client's Pokédex, an increment
// merges its species records into it.
package com.cobblemon.mod.common.api.storage.player.client;

import com.cobblemon.mod.common.api.pokedex.SpeciesDexRecord;
import com.cobblemon.mod.common.client.CobblemonClient;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ClientPokedexManager implements ClientInstancedPlayerData {
    public static final Companion Companion = new Companion();

    private final Map<ResourceLocation, SpeciesDexRecord> speciesRecords;

    public ClientPokedexManager(Map<ResourceLocation, SpeciesDexRecord> speciesRecords) {
        this.speciesRecords = speciesRecords;
    }

    public Map<ResourceLocation, SpeciesDexRecord> getSpeciesRecords() {
        return speciesRecords;
    }

    public static final class Companion {
        private Companion() {
        }

        public void runAction(ClientInstancedPlayerData data) {
            if (data instanceof ClientPokedexManager pokedex) {
                CobblemonClient.INSTANCE.setClientPokedexData(pokedex);
            }
        }

        public void runIncremental(ClientInstancedPlayerData data) {
            if (data instanceof ClientPokedexManager increment) {
                CobblemonClient.INSTANCE.getClientPokedexData().getSpeciesRecords().putAll(increment.getSpeciesRecords());
            }
        }
    }
}

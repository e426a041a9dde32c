// Stand-in for Cobblemon's com.cobblemon.mod.common.client.CobblemonClient: holds the client's
// Pokédex, null until the server sends one.
package com.cobblemon.mod.common.client;

import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;

public final class CobblemonClient {
    public static final CobblemonClient INSTANCE = new CobblemonClient();

    private ClientPokedexManager clientPokedexData;

    private CobblemonClient() {
    }

    public ClientPokedexManager getClientPokedexData() {
        return clientPokedexData;
    }

    public void setClientPokedexData(ClientPokedexManager clientPokedexData) {
        this.clientPokedexData = clientPokedexData;
    }
}

// Stand-in for Cobblemon's ClientInstancedPlayerData: data the server syncs to one player.
package com.cobblemon.mod.common.api.storage.player.client;

public interface ClientInstancedPlayerData {
}

package com.brarilia.catchindicator.neoforge.mixin;

import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.PokedexRefreshManager;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to intercept PokeDex data being set on the client.
 * 
 * Notifies PokedexRefreshManager.onPokedexSync() when Cobblemon's client
 * receives new PokeDex data, unless a PokeDex action is in progress.
 */
@Pseudo
@Mixin(targets = "com/cobblemon/mod/common/client/CobblemonClient", remap = false)
public class CobblemonClientMixin {

    /**
     * Inject at the end of setClientPokedexData to detect when PokeDex data is updated.
     * @param newData The new PokeDex data being set
     * @param ci Callback info
     */
    @Inject(method = "setClientPokedexData(Lcom/cobblemon/mod/common/api/storage/player/client/ClientPokedexManager;)V",
            at = @At("TAIL"),
            remap = false,
            require = 0)  // Optional - continue if not found
    private void catchindicator$onClientPokedexDataSet(ClientPokedexManager newData, CallbackInfo ci) {
        // Disabled means Pokédex syncs are ignored entirely, not buffered.
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return;
        }

        // Syncs caused by a Pokédex action are left to the action handler, so one change is not
        // processed twice.
        if (PokedexRefreshManager.isPokedexActionInProgress()) {
            return;
        }

        // The injection may run off the main thread, so the handler is queued onto the client
        // thread.
        Minecraft.getInstance().execute(() -> PokedexRefreshManager.onPokedexSync(newData));
    }
}

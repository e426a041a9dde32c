package com.brarilia.catchindicator.neoforge.mixin;

import com.cobblemon.mod.common.api.storage.player.client.ClientInstancedPlayerData;
import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.PokedexRefreshManager;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to intercept PokeDex incremental updates and actions.
 * 
 * Notifies PokedexRefreshManager when an incremental update or an action
 * has been applied to the client PokeDex data.
 */
@Pseudo
@Mixin(targets = "com/cobblemon/mod/common/api/storage/player/client/ClientPokedexManager$Companion", remap = false)
public class ClientPokedexIncrementalMixin {

    /**
     * Intercept runAction to mark that a PokeDex action is about to process.
     * @param data The player's instanced data being updated
     * @param ci Callback info
     */
    @Inject(method = "runAction(Lcom/cobblemon/mod/common/api/storage/player/client/ClientInstancedPlayerData;)V",
            at = @At("HEAD"),
            remap = false,
            require = 0)
    private void catchindicator$beforeAction(ClientInstancedPlayerData data, CallbackInfo ci) {
        // Mark that PokeDex action is in progress
        if (CatchIndicatorClientConfig.isEnabled()) {
            // Set at HEAD so that a setClientPokedexData call made while the action runs is
            // skipped by CobblemonClientMixin.
            PokedexRefreshManager.beginPokedexAction();
        }
    }

    /**
     * Intercept runIncremental to detect when a PokeDex update arrives.
     * Use TAIL injection to run after the update has been applied to the data.
     * @param data The player's instanced data being updated
     * @param ci Callback info
     */
    @Inject(method = "runIncremental(Lcom/cobblemon/mod/common/api/storage/player/client/ClientInstancedPlayerData;)V",
            at = @At("TAIL"),
            remap = false,
            require = 0)
    private void catchindicator$afterIncremental(ClientInstancedPlayerData data, CallbackInfo ci) {
        // While disabled, no incremental notification is queued; updates arriving then are not
        // replayed after re-enabling.
        if (!CatchIndicatorClientConfig.isEnabled()) {
            return;
        }

        // Defer execution to the main thread
        Minecraft.getInstance().execute(() -> PokedexRefreshManager.onPokedexIncremental(data));
    }

    /**
     * Intercept runAction to detect when a PokeDex action completes.
     * @param data The player's instanced data being updated
     * @param ci Callback info
     */
    @Inject(method = "runAction(Lcom/cobblemon/mod/common/api/storage/player/client/ClientInstancedPlayerData;)V",
            at = @At("TAIL"),
            remap = false,
            require = 0)
    private void catchindicator$afterAction(ClientInstancedPlayerData data, CallbackInfo ci) {
        // The in-progress flag has to be cleared even when disabled, since it may have been set by
        // beforeAction while still enabled; otherwise later syncs would stay suppressed.
        if (!CatchIndicatorClientConfig.isEnabled()) {
            PokedexRefreshManager.endPokedexAction();
            return;
        }

        // Defer execution to the main thread
        Minecraft.getInstance().execute(() -> {
            // The flag is cleared inside the deferred task, so it stays set until onPokedexAction
            // has run on the main thread, and the finally clears it even if that call throws.
            try {
                PokedexRefreshManager.onPokedexAction(data);
            } finally {
                // Mark that PokeDex action has completed
                PokedexRefreshManager.endPokedexAction();
            }
        });
    }
}

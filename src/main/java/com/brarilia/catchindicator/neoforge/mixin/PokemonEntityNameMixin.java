/*
 * Rewrites the display name of Cobblemon Pokémon entities on the client. After getName returns,
 * the entity's entry is fetched from a name cache, seeded with the original name. A background
 * refresh is requested when the entry is dirty and its cooldown has passed. The cached decorated
 * name, when present, replaces the returned value. Server-side calls and a disabled config leave
 * the name untouched.
 */
package com.brarilia.catchindicator.neoforge.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.PokemonNameCache;
import com.brarilia.catchindicator.client.PokemonNameRefreshScheduler;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PokemonEntity.class)
public abstract class PokemonEntityNameMixin {

    /**
     * Inject at the return of getName() to decorate the returned name.
     */
    @Inject(method = "getName()Lnet/minecraft/network/chat/Component;", 
            at = @At("RETURN"),
            cancellable = true)
    private void catchindicator$decorateName(CallbackInfoReturnable<Component> cir) {
        catchindicator$apply(cir);
    }
    
    /**
     * Decoration logic: replaces the name with the cached decorated name, if any.
     */
    @Unique
    private void catchindicator$apply(CallbackInfoReturnable<Component> cir) {
        // The double cast is needed because this mixin class is not a PokemonEntity subtype at
        // compile time.
        PokemonEntity pokemonEntity = (PokemonEntity) (Object) this;

        if (!pokemonEntity.level().isClientSide()) {
            return;
        }

        if (!CatchIndicatorClientConfig.isEnabled()) {
            return;
        }

        Component original = cir.getReturnValue();
        if (original == null) {
            return;
        }

        var entry = PokemonNameCache.getOrCreate(pokemonEntity, original);

        long now = Util.getMillis();
        // Example: with the next allowed time at 1000 ms, a call at 1200 requests a refresh, while
        // a call at 900 skips it and the entry stays dirty.
        if (entry.isDirty() && entry.getNextAllowedRefreshMillis() <= now) {
            PokemonNameRefreshScheduler.requestRefresh(pokemonEntity, PokemonNameRefreshScheduler.Priority.BACKGROUND);
        }

        var decorated = entry.getDecoratedName();
        // A null decorated name keeps the original, so entries not yet decorated show the plain
        // name.
        if (decorated != null) {
            cir.setReturnValue(decorated);
        }
    }
}

// Stand-in for Cobblemon's com.cobblemon.mod.common.pokemon.Species. With no Cobblemon lang file
// here, the translated name is the species' plain name.
package com.cobblemon.mod.common.pokemon;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public class Species {
    private final ResourceLocation resourceIdentifier;
    private final String name;

    public Species(ResourceLocation resourceIdentifier, String name) {
        this.resourceIdentifier = resourceIdentifier;
        this.name = name;
    }

    public ResourceLocation getResourceIdentifier() {
        return resourceIdentifier;
    }

    public MutableComponent getTranslatedName() {
        return Component.literal(name);
    }
}

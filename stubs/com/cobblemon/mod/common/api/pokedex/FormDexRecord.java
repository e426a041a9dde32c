// Stand-in for Cobblemon's com.cobblemon.mod.common.api.pokedex.FormDexRecord.
package com.cobblemon.mod.common.api.pokedex;

public class FormDexRecord {
    private PokedexEntryProgress knowledge = PokedexEntryProgress.NONE;

    public PokedexEntryProgress getKnowledge() {
        return knowledge;
    }

    public void setKnowledgeProgress(PokedexEntryProgress knowledge) {
        this.knowledge = knowledge;
    }
}

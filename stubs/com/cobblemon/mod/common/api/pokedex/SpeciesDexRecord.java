// Stand-in for Cobblemon's com.cobblemon.mod.common.api.pokedex.SpeciesDexRecord: a species'
// forms by lower-case name.
package com.cobblemon.mod.common.api.pokedex;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeciesDexRecord {
    private final Map<String, FormDexRecord> formRecords = new HashMap<>();

    /** The highest knowledge over the species' forms. */
    public PokedexEntryProgress getKnowledge() {
        PokedexEntryProgress best = PokedexEntryProgress.NONE;
        for (FormDexRecord form : formRecords.values()) {
            if (form.getKnowledge().ordinal() > best.ordinal()) {
                best = form.getKnowledge();
            }
        }
        return best;
    }

    public FormDexRecord getFormRecord(String formName) {
        return formRecords.get(formName.toLowerCase(Locale.ROOT));
    }

    public FormDexRecord getOrCreateFormRecord(String formName) {
        return formRecords.computeIfAbsent(formName.toLowerCase(Locale.ROOT), name -> new FormDexRecord());
    }
}

// Stand-in for Cobblemon's com.cobblemon.mod.common.pokemon.Pokemon. There is no party or PC here,
// so every Pokémon is wild.
package com.cobblemon.mod.common.pokemon;

import java.util.HashSet;
import java.util.Set;

public class Pokemon {
    private Species species;
    private FormData form = new FormData("Normal");
    private Set<String> aspects = new HashSet<>();
    private boolean shiny;
    private Gender gender = Gender.GENDERLESS;
    private float scaleModifier = 1.0F;

    public Species getSpecies() {
        return species;
    }

    public void setSpecies(Species species) {
        this.species = species;
    }

    public FormData getForm() {
        return form;
    }

    public void setForm(FormData form) {
        this.form = form;
    }

    public Set<String> getAspects() {
        return aspects;
    }

    public void setAspects(Set<String> aspects) {
        this.aspects = aspects;
    }

    public boolean getShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public float getScaleModifier() {
        return scaleModifier;
    }

    public void setScaleModifier(float scaleModifier) {
        this.scaleModifier = scaleModifier;
    }

    public boolean isWild() {
        // Fixed true here; Cobblemon's isWild is true only while the Pokémon is stored in no party
        // or PC.
        return true;
    }
}

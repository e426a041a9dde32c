// Stand-in for Cobblemon's com.cobblemon.mod.common.pokemon.FormData: a form's name.
package com.cobblemon.mod.common.pokemon;

public class FormData {
    private final String name;

    public FormData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

// Stand-in for the optional Cobblemon Alphas mod: its presence is all the mod looks for.
package dev.cudzer.cobblemonalphas;

public final class CobblemonAlphasMod {
    private CobblemonAlphasMod() {
    }
}

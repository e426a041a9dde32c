// Stand-in for the optional Cobblemon Size Variation mod: names a scale modifier by the translation
// key of its XS, S, L or XL label, and gives no size to scales near 1.
package dev.cudzer.cobblemonsizevariation;

import dev.cudzer.cobblemonsizevariation.config.Size;

public final class CobblemonSizeVariation {
    public static final Sizer SIZER = new Sizer();

    private CobblemonSizeVariation() {
    }

    public static final class Sizer {
        public Size getSizeInformation(float scaleModifier) {
            if (scaleModifier <= 0.7F) {
                return new Size("cobblemonsizevariation.size.xs", "#55FFFF");
            }
            if (scaleModifier <= 0.9F) {
                return new Size("cobblemonsizevariation.size.s", "#55FF55");
            }
            if (scaleModifier >= 1.3F) {
                return new Size("cobblemonsizevariation.size.xl", "#FF5555");
            }
            if (scaleModifier >= 1.1F) {
                return new Size("cobblemonsizevariation.size.l", "#FFAA00");
            }
            return null;
        }
    }
}

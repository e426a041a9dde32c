// Stand-in for the optional Cobblemon Size Variation mod: labels a scale modifier XS, S, L or XL,
// and gives no label to sizes near 1.
package dev.cudzer.cobblemonsizevariation;

import dev.cudzer.cobblemonsizevariation.config.Size;

public final class CobblemonSizeVariation {
    public static final Sizer SIZER = new Sizer();

    private CobblemonSizeVariation() {
    }

    public static final class Sizer {
        public Size getSizeInformation(float scaleModifier) {
            if (scaleModifier <= 0.7F) {
                return new Size("XS", "#55FFFF");
            }
            if (scaleModifier <= 0.9F) {
                return new Size("S", "#55FF55");
            }
            if (scaleModifier >= 1.3F) {
                return new Size("XL", "#FF5555");
            }
            if (scaleModifier >= 1.1F) {
                return new Size("L", "#FFAA00");
            }
            return null;
        }
    }
}

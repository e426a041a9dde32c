// Stand-in for Minecraft's net.minecraft.Util: only the clock that the mod reads.
package net.minecraft;

public final class Util {
    private Util() {
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}

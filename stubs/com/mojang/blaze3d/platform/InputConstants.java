// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants: key ids, no GLFW.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {
    }

    public enum Type {
        KEYSYM;

        public Key getOrCreate(int keyCode) {
            // Unlike Minecraft, no per-code Key cache here.
            return new Key(this, keyCode);
        }
    }

    public record Key(Type type, int value) {
        public int getValue() {
            return value;
        }
    }
}

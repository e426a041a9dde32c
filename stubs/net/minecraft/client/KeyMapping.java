// Stand-in for Minecraft's net.minecraft.client.KeyMapping: counts presses of the bound key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private InputConstants.Key key;
    private int clickCount;

    /**
     * The category is ignored; the game groups mappings under it in controls.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        ALL.add(this);
    }

    /** What the game does for a key press: every mapping bound to that key counts one click. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key) && !key.equals(InputConstants.UNKNOWN)) {
                mapping.clickCount++;
            }
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** What the controls screen does when the player binds the mapping. */
    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }
}

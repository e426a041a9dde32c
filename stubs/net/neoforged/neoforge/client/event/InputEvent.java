// Stand-in for NeoForge's net.neoforged.neoforge.client.event.InputEvent, fired after a key press.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class InputEvent extends Event {
    /**
     * Key carries no key code here, unlike NeoForge's getKey().
     */
    public static class Key extends InputEvent {
    }
}

// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client's world, player, screen and
// connection, set by whoever plays the game's part.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    /** The GUI size of the game's default 854x480 window at GUI scale 1. */
    public static final int GUI_WIDTH = 854;
    public static final int GUI_HEIGHT = 480;

    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public ClientLevel level;
    public Player player;
    public Screen screen;
    public HitResult hitResult;
    /** Set when the client joins a server or a world, null once it disconnects. */
    public ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public ServerData getCurrentServer() {
        return connection == null ? null : connection.getServerData();
    }

    /**
     * Unlike the game, a null screen stays null even with no world loaded, and the old screen gets
     * no removed call.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** Everything here runs on the one client thread, so the task runs at once, as the game does there. */
    public void execute(Runnable task) {
        task.run();
    }
}

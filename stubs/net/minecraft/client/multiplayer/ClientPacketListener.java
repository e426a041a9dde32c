// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the connection to
// the server that the client is playing on.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
    private final ServerData serverData;

    public ClientPacketListener(ServerData serverData) {
        this.serverData = serverData;
    }

    public ServerData getServerData() {
        return serverData;
    }
}

// Stand-in for Minecraft ServerLevel: the server's level, which players join.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY) {
        super(dimension, minY, false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    public List<ServerPlayer> players() { return players; }

    public void addNewPlayer(ServerPlayer player) {
        // Joining creates the connection here; in the game it exists before the player joins.
        player.connection = new ServerGamePacketListenerImpl();
        players.add(player);
        addFreshEntity(player);
    }
}

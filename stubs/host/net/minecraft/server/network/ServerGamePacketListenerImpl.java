// Stand-in for Minecraft ServerGamePacketListenerImpl: a player's connection; nothing goes over a
// network, so it keeps every packet sent to the client for a run or test to read.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Object> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void send(Object packet) { sent.add(packet); }

    public <T> List<T> sent(Class<T> type) { return sent.stream().filter(type::isInstance).map(type::cast).toList(); }
}

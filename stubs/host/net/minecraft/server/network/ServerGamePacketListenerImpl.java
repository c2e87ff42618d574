// Stand-in for Minecraft ServerGamePacketListenerImpl: a player's connection; nothing goes over a
// network, so it keeps every packet sent to the client for a run or test to read.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

public class ServerGamePacketListenerImpl {
    private final List<Object> sent = new ArrayList<>();

    public void send(Object packet) { sent.add(packet); }

    public <T> List<T> sent(Class<T> type) { return sent.stream().filter(type::isInstance).map(type::cast).toList(); }
}

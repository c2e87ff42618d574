// Stand-in for Minecraft ClientPacketListener: the client's connection, here only its player list,
// which the host fills.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerList = new LinkedHashMap<>();

    public void addPlayerInfo(PlayerInfo info) { playerList.put(info.getProfile().id(), info); }
    public PlayerInfo getPlayerInfo(UUID id) { return playerList.get(id); }
}

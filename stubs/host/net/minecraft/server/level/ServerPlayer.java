// Stand-in for Minecraft ServerPlayer: a player on the server with a game mode, operator
// permissions from the server, an open menu synced each tick, and a connection that keeps what is
// sent to the client.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }

    /** Each tick the open menu sends the client what changed, as the game's server player does. */
    @Override
    public void tick() {
        containerMenu.broadcastChanges();
        super.tick();
    }

    public void setGameMode(GameType mode) { gameMode = mode; }
    @Override public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    @Override public PermissionSet permissions() { return server.getProfilePermissions(getGameProfile()); }

    public void sendSystemMessage(Component message) { send(new ClientboundSystemChatPacket(message, false)); }
    @Override public void sendOverlayMessage(Component message) { send(new ClientboundSystemChatPacket(message, true)); }

    @Override protected void onMenuOpened(AbstractContainerMenu menu, Component title) {
        send(new ClientboundOpenScreenPacket(menu.getType(), title));
    }

    private void send(Object packet) { if (connection != null) connection.send(packet); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, level(), this, permissions());
    }
}

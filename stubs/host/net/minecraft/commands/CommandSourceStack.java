// Stand-in for Minecraft CommandSourceStack: who runs a command (a player or the console), where,
// and with which permissions; feedback goes to the player, or to the console.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final PermissionSet permissions;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, ServerPlayer player, PermissionSet permissions) {
        this.server = server;
        this.level = level;
        this.player = player;
        this.permissions = permissions;
    }

    public ServerPlayer getPlayer() { return player; }
    public ServerLevel getLevel() { return level; }
    public PermissionSet permissions() { return permissions; }

    /** Sends the feedback to the source and, when broadcast, to the other operators too. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        send(text);
        if (broadcastToOps) {
            for (ServerPlayer other : level.players()) {
                if (other != player && Commands.LEVEL_GAMEMASTERS.check(other.permissions())) other.sendSystemMessage(text);
            }
        }
    }

    public void sendFailure(Component message) { send(message); }

    private void send(Component message) {
        if (player != null) player.sendSystemMessage(message); else server.sendSystemMessage(message);
    }
}

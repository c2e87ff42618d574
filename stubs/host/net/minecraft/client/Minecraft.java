// Stand-in for Minecraft Minecraft: the client singleton. Server and client share one JVM, so
// `player` is the host's (server-side) player; the connection holds the player list.
package net.minecraft.client;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player player;
    public AbstractContainerScreen<?> screen;
    private final ClientPacketListener connection = new ClientPacketListener();
    private final SkinManager skinManager = new SkinManager();

    private Minecraft() {}

    public static Minecraft getInstance() { return INSTANCE; }

    public ClientPacketListener getConnection() { return connection; }
    public SkinManager getSkinManager() { return skinManager; }

    public void setScreen(AbstractContainerScreen<?> screen) { this.screen = screen; }
}

// Stand-in for Minecraft MinecraftServer: one overworld, the command dispatcher, operator levels,
// the console's messages, and a task queue run at the start of each server tick.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Commands commands = new Commands();
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD, -64);
    private final Map<UUID, Integer> opLevels = new HashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final List<Component> consoleMessages = new ArrayList<>();

    public Commands getCommands() { return commands; }
    public ServerLevel overworld() { return overworld; }

    /**
     * Always queued until the next tickServer; the game runs a task at once when called on the
     * server thread.
     */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks, then ticks the level. */
    public void tickServer() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        overworld.tick();
    }

    public void setOpLevel(GameProfile profile, int level) { opLevels.put(profile.id(), level); }
    public PermissionSet getProfilePermissions(GameProfile profile) { return new PermissionSet(opLevels.getOrDefault(profile.id(), 0)); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld, null, new PermissionSet(4));
    }

    /**
     * Only collected here; the game logs console messages.
     */
    public void sendSystemMessage(Component message) { consoleMessages.add(message); }
    public List<Component> getConsoleMessages() { return consoleMessages; }
}

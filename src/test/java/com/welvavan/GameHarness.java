/*
 * Test support shared by every test class. loadMod builds the mod once on a static bus and replays
 * the registration events. startServer calls loadMod and then creates a fresh server with the
 * mod's commands registered. The config file is reset to an empty JSON object before the mod is
 * built and again for each server, so every test starts from default settings. join adds a player
 * with a chosen operator level, and chat and overlay split that player's system messages by the
 * overlay flag.
 */
package com.welvavan;

import com.mojang.authlib.GameProfile;
import com.welvavan.config.ModConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Loads the mod once per test JVM the way NeoForge does, and starts servers and players for tests. */
public final class GameHarness {
    /**
     * One static bus for the whole JVM, so the listeners the mod adds while loading serve every
     * test.
     */
    public static final IEventBus MOD_BUS = BusBuilder.builder().build();
    private static final Path CONFIG = Path.of("config", "playercorpse.json");
    /** config/playercorpse.json as the mod's constructor left it, with no file before; null when it wrote none. */
    public static String configWrittenByMod;
    /**
     * Read and written only inside the synchronized loadMod, so test classes running in parallel
     * still load the mod once.
     */
    private static boolean loaded;

    private GameHarness() {}

    public static synchronized void loadMod() {
        // The flag is set before the work runs, so a failure below is not retried by later calls.
        if (loaded) return;
        loaded = true;
        FMLEnvironment.setDist(Dist.CLIENT);
        // resetConfig creates the directory and file, so the delete that follows has a file to
        // remove. Files.delete throws if the file is absent.
        resetConfig();
        try {
            Files.delete(CONFIG);
            new PlayerCorpseMod(MOD_BUS);
            // Captures what the constructor wrote into an empty directory, so ModLoadTest can
            // compare it with a default ModConfig.
            configWrittenByMod = Files.exists(CONFIG) ? Files.readString(CONFIG) : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        MOD_BUS.post(new RegisterEvent(Registries.ENTITY_TYPE));
        MOD_BUS.post(new RegisterEvent(Registries.MENU));
        MOD_BUS.post(new EntityAttributeCreationEvent());
        MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers());
        MOD_BUS.post(new RegisterMenuScreensEvent());
    }

    /** Default settings, in memory and on disk. */
    public static ModConfig resetConfig() {
        try {
            Files.createDirectories(CONFIG.getParent());
            // The file is written before ModConfig.load, so the in-memory settings come from it
            // and not from an edit an earlier test left on disk.
            Files.writeString(CONFIG, "{}");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ModConfig.load();
        return ModConfig.get();
    }

    /** A started server with the mod's commands registered and default settings. */
    public static MinecraftServer startServer() {
        loadMod();
        // Resets again even when the mod is already loaded, which undoes settings changed by an
        // earlier test in the same JVM.
        resetConfig();
        MinecraftServer server = new MinecraftServer();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        return server;
    }

    public static ServerPlayer join(MinecraftServer server, String name, int opLevel) {
        // The UUID is name-based, so a given name maps to the same id on every call.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        server.setOpLevel(player.getGameProfile(), opLevel);
        server.overworld().addNewPlayer(player);
        return player;
    }

    public static List<String> chat(ServerPlayer player) {
        // Each call reads every packet sent to the player so far, so the result grows over a test.
        // Callers take its tail for the newest lines.
        return player.connection.sent(ClientboundSystemChatPacket.class).stream().filter(p -> !p.overlay()).map(p -> p.content().getString()).toList();
    }

    public static List<String> overlay(ServerPlayer player) {
        return player.connection.sent(ClientboundSystemChatPacket.class).stream().filter(ClientboundSystemChatPacket::overlay).map(p -> p.content().getString()).toList();
    }
}

/*
 * The start: does the game's part for the mod on the stand-in host and no more. It loads the mod as
 * NeoForge does, starts a server with one level and an operator player "Steve" standing on its ground
 * who holds a few items and some armour, lets Steve die once, then runs each line of standard input as
 * a command typed by Steve and prints every message Steve receives.
 */
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.welvavan.PlayerCorpseMod;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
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

/**
 * Program state is one static counter, so printMessages carries its position across the death and
 * every command that follows.
 */
public class PlayerCorpseExample {
    /**
     * Index of the first chat packet not yet printed. printMessages moves it forward, so each
     * message Steve receives is printed once.
     */
    private static int printed;

    /**
     * The mod is constructed on modBus before any event is posted to that bus, so listeners it
     * adds in its constructor receive the events.
     */
    public static void main(String[] args) throws Exception {
        // Sets the side to client before the mod is built, because the renderer and menu-screen
        // events posted below are client events.
        FMLEnvironment.setDist(Dist.CLIENT);
        IEventBus modBus = BusBuilder.builder().build();
        new PlayerCorpseMod(modBus);
        // Registry events for entity types and menus come first, then the attribute, renderer and
        // screen events for the registered objects.
        modBus.post(new RegisterEvent(Registries.ENTITY_TYPE));
        modBus.post(new RegisterEvent(Registries.MENU));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterMenuScreensEvent());

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        // The UUID is name-based, built from the bytes of "Steve", so Steve has the same id on
        // every run.
        ServerPlayer steve = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes("Steve".getBytes()), "Steve"));
        // Steve gets operator level 2 before he joins. CorpseCommandTest shows a level 1 player is
        // refused the corpse commands.
        server.setOpLevel(steve.getGameProfile(), 2);
        level.addNewPlayer(steve);
        // Places Steve at the block centre, x 12.5 and z -3.5, at ground height.
        steve.setPos(12.5, Level.GROUND_Y, -3.5);
        steve.getInventory().setItem(0, new ItemStack(Items.IRON_SWORD));
        steve.getInventory().setItem(1, new ItemStack(Items.BREAD, 12));
        // Slot 9 is the first main-inventory slot after hotbar slots 0 to 8.
        steve.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 5));
        steve.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        steve.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        // Commands go on the game-wide NeoForge bus, not modBus, and fill the dispatcher of this
        // server.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));

        // Damage of Float.MAX_VALUE kills Steve whatever armour he wears, so the death happens
        // before any input is read.
        steve.hurtServer(level, level.damageSources().generic(), Float.MAX_VALUE);
        printMessages(steve);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads until end of input. A blank line is skipped with no echo and no tick.
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> /" + line);
            try {
                // Surrounding whitespace is stripped because the dispatcher parses the string as
                // given. Steve's source stack makes the permission and position checks apply to
                // him.
                server.getCommands().getDispatcher().execute(line.strip(), steve.createCommandSourceStack());
            } catch (CommandSyntaxException e) {
                // Unknown or refused commands arrive here as CommandSyntaxException. The loop
                // prints the message and reads the next line.
                System.out.println("  error: " + e.getMessage());
            }
            // One tick after each command lets tick-driven changes happen before messages are
            // collected.
            server.tickServer();
            printMessages(steve);
        }
    }

    private static void printMessages(ServerPlayer player) {
        // Each call reads the full list of system chat packets sent so far, and printed indexes
        // into it.
        List<ClientboundSystemChatPacket> sent = player.connection.sent(ClientboundSystemChatPacket.class);
        // Overlay messages are printed as well, because this loop does not filter on the overlay
        // flag the way GameHarness.chat does.
        for (; printed < sent.size(); printed++) System.out.println("  [Steve] " + sent.get(printed).content().getString());
    }
}

/*
 * Checks one full load of the mod. The registered entity and menu types must be the ones the mod
 * exposes, and a fresh corpse must have 20 health from its attributes. The list command must run
 * from the server's own source. The config file written on first load must equal a default
 * ModConfig serialised by Gson.
 */
package com.welvavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.welvavan.config.ModConfig;
import com.welvavan.entity.CorpseEntity;
import com.welvavan.gui.ModMenuTypes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

/** Job 1: the mod constructed and its events posted as NeoForge does. */
class ModLoadTest {

    @Test
    void loadingRegistersTypesAttributesCommandsAndConfig() throws Exception {
        MinecraftServer server = GameHarness.startServer();

        assertSame(PlayerCorpseMod.CORPSE_ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse("playercorpse:corpse")));
        assertSame(ModMenuTypes.CORPSE_MENU, BuiltInRegistries.MENU.getValue(Identifier.parse("playercorpse:corpse_menu")));
        CorpseEntity corpse = PlayerCorpseMod.CORPSE_ENTITY_TYPE.create(server.overworld());
        assertEquals(20.0f, corpse.getHealth());
        // Checks only that the command exists and runs. The count it returns is not pinned.
        assertTrue(server.getCommands().getDispatcher().execute("corpse list", server.createCommandSourceStack()) >= 0);
        assertNotNull(GameHarness.configWrittenByMod, "the mod writes its config file when it loads");
        // The comparison is between JSON trees, so key order and formatting in the written file do
        // not matter.
        assertEquals(new Gson().toJsonTree(new ModConfig()), JsonParser.parseString(GameHarness.configWrittenByMod));
    }
}

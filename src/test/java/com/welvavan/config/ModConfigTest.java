/*
 * Runs ModConfig.load against the real config/playercorpse.json and parses the file back to see
 * what was written. A missing file is recreated with the defaults. Out-of-range values are bounded
 * both in ModConfig.get and on disk. An empty or unparsable file leaves the previous settings in
 * force.
 */
package com.welvavan.config;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvavan.GameHarness;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 14: config/playercorpse.json created, read, bounded by sanitize and written back by ModConfig. */
class ModConfigTest {
    private static final Path FILE = Path.of("config", "playercorpse.json");

    private static JsonObject onDisk() throws Exception { return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject(); }

    @Test
    void missingFileIsCreatedWithTheDefaults() throws Exception {
        GameHarness.resetConfig();
        Files.delete(FILE);
        ModConfig.load();
        // The whole JSON tree must equal a fresh ModConfig serialized by Gson, so every field
        // appears on disk with its default.
        assertEquals(new Gson().toJsonTree(new ModConfig()), onDisk());
    }

    @Test
    void outOfRangeValuesAreBoundedAndWrittenBack() throws Exception {
        GameHarness.resetConfig();
        Files.writeString(FILE, "{\"skeletonDecaySeconds\": 0, \"emptyCorpseDespawnSeconds\": 0, \"fullCorpseDespawnSeconds\": -7,"
                + " \"nameTagMaxDistance\": -2.5, \"forcedPose\": 9, \"keepInventoryEffects\": null, \"hasGravity\": false}");
        ModConfig.load();
        ModConfig cfg = ModConfig.get();
        // Traced bounds: skeletonDecaySeconds 0 becomes 1, the despawn timers 0 and -7 both become
        // -1, and forcedPose 9 becomes 0.
        assertEquals(List.of(1, -1, -1, 0), List.of(cfg.skeletonDecaySeconds, cfg.emptyCorpseDespawnSeconds, cfg.fullCorpseDespawnSeconds, cfg.forcedPose));
        assertEquals(0.0, cfg.nameTagMaxDistance);
        // A null effect list is replaced by the one-entry default, while hasGravity false is in
        // range and kept.
        assertEquals(List.of("sleeplessness:well_rested"), cfg.keepInventoryEffects);
        assertFalse(cfg.hasGravity);
        JsonObject written = onDisk();
        assertEquals(1, written.get("skeletonDecaySeconds").getAsInt());
        assertEquals(0, written.get("forcedPose").getAsInt());
        assertEquals(1, written.getAsJsonArray("keepInventoryEffects").size());
    }

    @Test
    void emptyOrBrokenFileKeepsTheCurrentSettings() throws Exception {
        GameHarness.resetConfig();
        Files.writeString(FILE, "{\"forcedPose\": 2}");
        ModConfig.load();
        Files.writeString(FILE, "");
        ModConfig.load();
        assertEquals(2, ModConfig.get().forcedPose);

        // The closing brace is missing, so parsing fails; System.err is swapped for a buffer and
        // restored in finally so the failure message can be checked.
        Files.writeString(FILE, "{\"forcedPose\": 3, \"hasGravity\": false");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        try {
            ModConfig.load();
        } finally {
            System.setErr(err);
        }
        assertEquals(2, ModConfig.get().forcedPose);
        // Nothing from the broken file is applied: forcedPose stays 2 and hasGravity stays true.
        assertTrue(ModConfig.get().hasGravity);
        assertTrue(log.toString().contains("Failed to load configuration"), log.toString());
    }
}

/*
 * Holds the corpse gameplay settings as one shared instance, loaded lazily from a JSON file and
 * written back after every change. Gson maps each public field to a JSON key of the same name.
 * get() runs load() once under a lock. load() parses the file, bounds the values with sanitize(),
 * swaps in the new instance and rewrites the file. A string-keyed layer (getAllKeys, isBooleanKey,
 * getValueAsString, setValueFromString) lets text input read or change one field at a time, and
 * each accepted change is sanitized and saved.
 */
package com.welvavan.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("playercorpse");
    /**
     * Pretty printing keeps the saved file readable and editable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    /**
     * Volatile so threads that read it outside the lock see the instance load() publishes. It
     * starts as a default object, so a failed first load still leaves defaults in use.
     */
    private static volatile ModConfig INSTANCE = new ModConfig();
    /**
     * Set only on the successful paths of load(). If load() throws, this stays false and the next
     * get() tries again.
     */
    private static volatile boolean loaded = false;
    private static final Object LOCK = new Object();

    // --- Core Gameplay ---
    public boolean onlyOwnerCanAccess = false;
    public boolean allowOpsBypass = true;

    // --- Decay & Despawn ---
    public boolean enableSkeletonDecay = true;
    /**
     * sanitize() raises anything below 1 to 1, so this is always at least 1 after a load or a set.
     */
    public int skeletonDecaySeconds = 1200;
    public boolean despawnWhenEmpty = true;
    /**
     * sanitize() turns 0 and anything below -1 into -1, so only -1 or a positive count survives.
     */
    public int emptyCorpseDespawnSeconds = -1;
    public int fullCorpseDespawnSeconds = -1;
    public boolean dropItemsOnDespawn = true;

    // --- Physics & Survival ---
    public boolean hasGravity = true;
    public boolean pushableByEntities = false;
    public boolean pushedByFluids = false;
    public boolean allowSurvivalBreakEmpty = false;
    public boolean allowSurvivalBreakFull = false;

    // --- Protection ---
    public boolean fireImmune = true;
    public boolean explosionImmune = true;
    public boolean voidProtection = true;

    // --- World & Interaction ---
    public boolean mobsIgnoreCorpse = true;
    public boolean dampenSculkVibrations = true;

    // --- Visuals & Rendering ---
    public boolean renderStuckWeapon = true;
    public boolean renderEquipment = true;
    public boolean showNameTag = true;
    /**
     * Negative and not-a-number distances are clamped to 0.0 by sanitize(), and an infinite one
     * to Double.MAX_VALUE, so the value can always be written to the file.
     */
    public double nameTagMaxDistance = 16.0;
    /**
     * Kept in the range 0 to 3; sanitize() resets any other value to 0.
     */
    public int forcedPose = 0; 

    // --- Chat & Features ---
    public boolean sendDeathCoordinatesChat = true;
    public boolean spawnEmptyCorpse = false;
    /**
     * A mutable ArrayList, so the setter and Gson can replace it. The getter and sanitize() both
     * rebuild this default whenever the field is null.
     */
    public List<String> keepInventoryEffects = new ArrayList<>(
        Collections.singletonList("sleeplessness:well_rested")
    );

    /**
     * Returns the effect list, restoring the default list when it is null.
     */
    public List<String> getKeepInventoryEffects() {
        // Guards against a null list, for example one left by deserialization, so callers such as
        // getValueAsString can join it without a null check.
        if (keepInventoryEffects == null) {
            keepInventoryEffects = new ArrayList<>(Collections.singletonList("sleeplessness:well_rested"));
        }
        return keepInventoryEffects;
    }

    /**
     * Sanitizes and bounds-checks all incoming data.
     */
    public void sanitize() {
        // For example, 0 or -5 becomes 1, while 1200 is kept.
        if (skeletonDecaySeconds < 1) skeletonDecaySeconds = 1;
        // For example, -3 becomes -1, 0 becomes -1, and 600 is kept.
        if (emptyCorpseDespawnSeconds < -1 || emptyCorpseDespawnSeconds == 0) emptyCorpseDespawnSeconds = -1;
        if (fullCorpseDespawnSeconds < -1 || fullCorpseDespawnSeconds == 0) fullCorpseDespawnSeconds = -1;
        if (!(nameTagMaxDistance >= 0.0)) nameTagMaxDistance = 0.0;
        if (nameTagMaxDistance > Double.MAX_VALUE) nameTagMaxDistance = Double.MAX_VALUE;
        if (forcedPose < 0 || forcedPose > 3) forcedPose = 0;
        
        if (keepInventoryEffects == null) {
            keepInventoryEffects = new ArrayList<>(Collections.singletonList("sleeplessness:well_rested"));
        }
    }

    public static ModConfig get() {
        // The unlocked check keeps calls cheap after the first load. The second check inside the
        // lock stops a thread that waited from loading again once another thread has finished.
        if (!loaded) {
            synchronized (LOCK) {
                if (!loaded) {
                    load();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Holds LOCK, the one lock get() and save() take too. Calling it directly reloads the file even
     * when it is already loaded.
     */
    public static void load() {
        synchronized (LOCK) {
            try {
                Path configFile = getConfigFile();
                if (Files.exists(configFile)) {
                    try (Reader reader = Files.newBufferedReader(configFile)) {
                        // Gson builds a fresh object through the implicit no-arg constructor, so
                        // keys missing from the file keep their field defaults.
                        ModConfig cfg = GSON.fromJson(reader, ModConfig.class);
                        // Gson returns null for an empty file; that case falls through to saving
                        // the current instance.
                        if (cfg != null) {
                            cfg.sanitize();
                            // The instance is swapped before save() because save() always
                            // serializes INSTANCE.
                            INSTANCE = cfg;
                            // Set before the write-back. save() only logs its own failures, so a
                            // failed write does not cause a reload.
                            loaded = true;
                            // Write the sanitized configuration back to disk
                            save(); 
                            LOGGER.info("[PlayerCorpse] Configuration loaded successfully.");
                            return;
                        }
                    }
                }
                // Reached when the file is missing or empty. The current instance (defaults on
                // first load) is bounded and written out, which creates the file.
                INSTANCE.sanitize();
                save();
                loaded = true;
            } catch (Exception e) {
                // INSTANCE and the loaded flag are left unchanged, so a parse or read error keeps
                // the previous settings and allows a retry.
                LOGGER.error("[PlayerCorpse] Failed to load configuration: ", e);
            }
        }
    }

    public static void save() {
        synchronized (LOCK) {
            try {
                Path configFile = getConfigFile();
                // Creates the config directory if needed; nothing happens when it already exists.
                if (configFile.getParent() != null) {
                    Files.createDirectories(configFile.getParent());
                }
                // Opening the writer truncates the existing file, and the whole current state is
                // written again.
                try (Writer writer = Files.newBufferedWriter(configFile)) {
                    GSON.toJson(INSTANCE, writer);
                }
            } catch (Exception e) {
                LOGGER.error("[PlayerCorpse] Failed to save configuration: ", e);
            }
        }
    }

    private static Path getConfigFile() {
        // Resolved against the process working directory, not an absolute location.
        return Paths.get("config", "playercorpse.json");
    }

    /**
     * This fixed order drives toDisplayMap. Any new field needs an entry here and matching cases
     * in getValueAsString and setValueFromString.
     */
    public static List<String> getAllKeys() {
        return Arrays.asList(
            "onlyOwnerCanAccess", "allowOpsBypass", "enableSkeletonDecay", 
            "skeletonDecaySeconds", "despawnWhenEmpty", "emptyCorpseDespawnSeconds", 
            "fullCorpseDespawnSeconds", "dropItemsOnDespawn", "hasGravity", 
            "pushableByEntities", "pushedByFluids", "allowSurvivalBreakEmpty", 
            "allowSurvivalBreakFull", "fireImmune", "explosionImmune", 
            "voidProtection", "mobsIgnoreCorpse", "dampenSculkVibrations", 
            "renderStuckWeapon", "renderEquipment", "showNameTag", 
            "nameTagMaxDistance", "forcedPose", "sendDeathCoordinatesChat",
            "spawnEmptyCorpse", "keepInventoryEffects"
        );
    }

    /**
     * Numeric and list keys, unknown keys and null all return false.
     */
    public static boolean isBooleanKey(String key) {
        if (key == null) return false;
        return switch (key) {
            case "onlyOwnerCanAccess", "allowOpsBypass", "enableSkeletonDecay",
                 "despawnWhenEmpty", "dropItemsOnDespawn", "hasGravity",
                 "pushableByEntities", "pushedByFluids", "allowSurvivalBreakEmpty",
                 "allowSurvivalBreakFull", "fireImmune", "explosionImmune",
                 "voidProtection", "mobsIgnoreCorpse", "dampenSculkVibrations",
                 "renderStuckWeapon", "renderEquipment", "showNameTag",
                 "sendDeathCoordinatesChat", "spawnEmptyCorpse" -> true;
            default -> false;
        };
    }

    public Map<String, String> toDisplayMap() {
        // LinkedHashMap keeps entries in the same order as getAllKeys.
        Map<String, String> map = new LinkedHashMap<>();
        for (String key : getAllKeys()) {
            map.put(key, getValueAsString(key));
        }
        return map;
    }

    /**
     * Returns null for null or unknown keys. The list is joined with commas, so two entries give
     * "a:b,c:d" and an empty list gives "".
     */
    public String getValueAsString(String key) {
        if (key == null) return null;
        return switch (key) {
            case "onlyOwnerCanAccess" -> String.valueOf(onlyOwnerCanAccess);
            case "allowOpsBypass" -> String.valueOf(allowOpsBypass);
            case "enableSkeletonDecay" -> String.valueOf(enableSkeletonDecay);
            case "skeletonDecaySeconds" -> String.valueOf(skeletonDecaySeconds);
            case "despawnWhenEmpty" -> String.valueOf(despawnWhenEmpty);
            case "emptyCorpseDespawnSeconds" -> String.valueOf(emptyCorpseDespawnSeconds);
            case "fullCorpseDespawnSeconds" -> String.valueOf(fullCorpseDespawnSeconds);
            case "dropItemsOnDespawn" -> String.valueOf(dropItemsOnDespawn);
            case "hasGravity" -> String.valueOf(hasGravity);
            case "pushableByEntities" -> String.valueOf(pushableByEntities);
            case "pushedByFluids" -> String.valueOf(pushedByFluids);
            case "allowSurvivalBreakEmpty" -> String.valueOf(allowSurvivalBreakEmpty);
            case "allowSurvivalBreakFull" -> String.valueOf(allowSurvivalBreakFull);
            case "fireImmune" -> String.valueOf(fireImmune);
            case "explosionImmune" -> String.valueOf(explosionImmune);
            case "voidProtection" -> String.valueOf(voidProtection);
            case "mobsIgnoreCorpse" -> String.valueOf(mobsIgnoreCorpse);
            case "dampenSculkVibrations" -> String.valueOf(dampenSculkVibrations);
            case "renderStuckWeapon" -> String.valueOf(renderStuckWeapon);
            case "renderEquipment" -> String.valueOf(renderEquipment);
            case "showNameTag" -> String.valueOf(showNameTag);
            case "nameTagMaxDistance" -> String.valueOf(nameTagMaxDistance);
            case "forcedPose" -> String.valueOf(forcedPose);
            case "sendDeathCoordinatesChat" -> String.valueOf(sendDeathCoordinatesChat);
            case "spawnEmptyCorpse" -> String.valueOf(spawnEmptyCorpse);
            case "keepInventoryEffects" -> String.join(",", getKeepInventoryEffects());
            default -> null;
        };
    }

    /**
     * Returns true only when the key is known and the value parses. A parse error throws before
     * the assignment, so the field keeps its old value and false is returned. Out-of-range numbers
     * are accepted and then clamped: "7" for forcedPose is stored as 0 and still returns true.
     */
    public boolean setValueFromString(String key, String rawValue) {
        if (key == null || rawValue == null) return false;
        // Trimming lets input such as " true " or " 30 " parse.
        String val = rawValue.trim();
        try {
            switch (key) {
                case "onlyOwnerCanAccess" -> this.onlyOwnerCanAccess = parseStrictBoolean(val);
                case "allowOpsBypass" -> this.allowOpsBypass = parseStrictBoolean(val);
                case "enableSkeletonDecay" -> this.enableSkeletonDecay = parseStrictBoolean(val);
                case "skeletonDecaySeconds" -> this.skeletonDecaySeconds = Integer.parseInt(val);
                case "despawnWhenEmpty" -> this.despawnWhenEmpty = parseStrictBoolean(val);
                case "emptyCorpseDespawnSeconds" -> this.emptyCorpseDespawnSeconds = Integer.parseInt(val);
                case "fullCorpseDespawnSeconds" -> this.fullCorpseDespawnSeconds = Integer.parseInt(val);
                case "dropItemsOnDespawn" -> this.dropItemsOnDespawn = parseStrictBoolean(val);
                case "hasGravity" -> this.hasGravity = parseStrictBoolean(val);
                case "pushableByEntities" -> this.pushableByEntities = parseStrictBoolean(val);
                case "pushedByFluids" -> this.pushedByFluids = parseStrictBoolean(val);
                case "allowSurvivalBreakEmpty" -> this.allowSurvivalBreakEmpty = parseStrictBoolean(val);
                case "allowSurvivalBreakFull" -> this.allowSurvivalBreakFull = parseStrictBoolean(val);
                case "fireImmune" -> this.fireImmune = parseStrictBoolean(val);
                case "explosionImmune" -> this.explosionImmune = parseStrictBoolean(val);
                case "voidProtection" -> this.voidProtection = parseStrictBoolean(val);
                case "mobsIgnoreCorpse" -> this.mobsIgnoreCorpse = parseStrictBoolean(val);
                case "dampenSculkVibrations" -> this.dampenSculkVibrations = parseStrictBoolean(val);
                case "renderStuckWeapon" -> this.renderStuckWeapon = parseStrictBoolean(val);
                case "renderEquipment" -> this.renderEquipment = parseStrictBoolean(val);
                case "showNameTag" -> this.showNameTag = parseStrictBoolean(val);
                case "nameTagMaxDistance" -> this.nameTagMaxDistance = Double.parseDouble(val);
                case "forcedPose" -> this.forcedPose = Integer.parseInt(val);
                case "sendDeathCoordinatesChat" -> this.sendDeathCoordinatesChat = parseStrictBoolean(val);
                case "spawnEmptyCorpse" -> this.spawnEmptyCorpse = parseStrictBoolean(val);
                case "keepInventoryEffects" -> {
                    List<String> parsed = new ArrayList<>();
                    // An empty string, "none" in any case, or "[]" clears the list. Otherwise
                    // blank parts are dropped, so "a:b, ,c:d" becomes [a:b, c:d].
                    if (!val.isEmpty() && !"none".equalsIgnoreCase(val) && !"[]".equals(val)) {
                        for (String part : val.split(",")) {
                            String trimmed = part.trim();
                            if (!trimmed.isEmpty()) parsed.add(trimmed);
                        }
                    }
                    this.keepInventoryEffects = parsed;
                }
                // Unknown keys return false before sanitize() or save(), so the file is not
                // touched.
                default -> { return false; }
            }
            // sanitize() bounds this object's fields, and save() then writes INSTANCE to disk.
            sanitize();
            save();
            return true;
        } catch (Exception e) { 
            return false; 
        }
    }
    /**
     * Accepts true, on, false and off in any case, plus "1" and "0". Anything else, such as "yes",
     * throws. setValueFromString catches that error and returns false.
     */
    private static boolean parseStrictBoolean(String s) {
        if ("true".equalsIgnoreCase(s) || "1".equals(s) || "on".equalsIgnoreCase(s)) return true;
        if ("false".equalsIgnoreCase(s) || "0".equals(s) || "off".equalsIgnoreCase(s)) return false;
        throw new IllegalArgumentException("Not a boolean: " + s);
    }
}

// Stand-in for Minecraft Language: reads assets/<namespace>/lang/en_us.json from the classpath for
// every namespace an Identifier has named, and fills %s / %1$s patterns.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
    private static final Set<String> NAMESPACES = ConcurrentHashMap.newKeySet();
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> TABLE = new ConcurrentHashMap<>();

    private Language() {}

    public static void noteNamespace(String namespace) { NAMESPACES.add(namespace); }

    /**
     * Static here, and fills from every en_us.json on the classpath for namespaces seen so far;
     * the game reads the selected language through its resource manager and getInstance().
     */
    public static String getOrDefault(String key) {
        NAMESPACES.add("minecraft");
        for (String namespace : NAMESPACES) {
            if (LOADED.add(namespace)) load(namespace);
        }
        return TABLE.getOrDefault(key, key);
    }

    private static void load(String namespace) {
        try {
            Enumeration<URL> files = Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    json.entrySet().forEach(e -> TABLE.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read language file of " + namespace, e);
        }
    }

    /** Fills %s (in order), %N$s (by position) and %% in a pattern. */
    public static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            char d = pattern.charAt(i + 1);
            if (d == '%') { out.append('%'); i++; continue; }
            if (d == 's') { out.append(arg(args, next++)); i++; continue; }
            int dollar = pattern.indexOf("$s", i);
            if (Character.isDigit(d) && dollar > 0 && pattern.substring(i + 1, dollar).chars().allMatch(Character::isDigit)) {
                out.append(arg(args, Integer.parseInt(pattern.substring(i + 1, dollar)) - 1));
                i = dollar + 1;
                continue;
            }
            out.append(c);
        }
        return out.toString();
    }

    private static String arg(Object[] args, int index) {
        if (index < 0 || index >= args.length) return "";
        Object arg = args[index];
        return arg instanceof net.minecraft.network.chat.Component component ? component.getString() : String.valueOf(arg);
    }
}

// Stand-in for Minecraft's Text (intermediary class_2561): a literal or a translation key with arguments,
// plus style and appended siblings. getString() translates through the mod's assets/colossi/lang/en_us.json.
package net.minecraft;

import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class class_2561 {
    private static Map<String, String> lang;

    final String literal;
    final String key;
    final Object[] args;
    final List<class_2561> siblings = new ArrayList<>();
    public final List<class_124> formatting = new ArrayList<>();
    public class_2583 style = class_2583.field_24360;

    class_2561(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static class_5250 method_43473() {
        return method_43470("");
    }

    public static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    public static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    public static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    /** The translation key, or null for a literal. */
    public String key() {
        return key;
    }

    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args);
        copy.siblings.addAll(siblings);
        copy.formatting.addAll(formatting);
        copy.style = style;
        return copy;
    }

    public String getString() {
        StringBuilder out = new StringBuilder();
        if (key == null) out.append(literal);
        else translate(lang().getOrDefault(key, key), out);
        for (class_2561 s : siblings) out.append(s.getString());
        return out.toString();
    }

    /** Fills %s (in order), %n$s (by index) and %% of the pattern. */
    private void translate(String pattern, StringBuilder out) {
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            char d = pattern.charAt(i + 1);
            int dollar = pattern.indexOf("$s", i);
            if (d == '%') {
                out.append('%');
                i++;
            } else if (d == 's') {
                out.append(arg(next++));
                i++;
            } else if (Character.isDigit(d) && dollar > 0 && pattern.substring(i + 1, dollar).chars().allMatch(Character::isDigit)) {
                out.append(arg(Integer.parseInt(pattern.substring(i + 1, dollar)) - 1));
                i = dollar + 1;
            } else {
                out.append(c);
            }
        }
    }

    private String arg(int i) {
        // A missing argument becomes an empty string here, where Minecraft shows the whole pattern
        // with no arguments filled in.
        if (i < 0 || i >= args.length) return "";
        return args[i] instanceof class_2561 t ? t.getString() : String.valueOf(args[i]);
    }

    private static synchronized Map<String, String> lang() {
        if (lang == null) {
            lang = new HashMap<>();
            // Only this one file is read, so keys that come only from Minecraft's own language
            // files or from other mods fall back to the bare key.
            try (InputStream in = class_2561.class.getClassLoader().getResourceAsStream("assets/colossi/lang/en_us.json")) {
                if (in != null) {
                    try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(r).getAsJsonObject().entrySet()
                                .forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return lang;
    }

    @Override
    public String toString() {
        // Gives the plain string here, where Minecraft's toString shows the structure of the text
        // instead.
        return getString();
    }
}

package dev.zendera.colossi.guide;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The guide's pure-logic half: parse the content file, split a chapter into blocks and inline
 * runs, draw a progress fraction. Deterministic and Minecraft-free - the screen is the drawing,
 * this is the meaning.
 */
public final class GuideData {

    /** A bilingual string pair; {@link #in(String)} answers to the client's language and falls
     *  back to English, so a half-translated chapter degrades to English text, never an id. */
    public record Text(String en, String pl) {
        public String in(String lang) {
            // Lower-casing with Locale.ROOT makes any "pl" tag match whatever the default locale
            // is; a null language gives English.
            return lang != null && lang.toLowerCase(Locale.ROOT).startsWith("pl") && !pl.isBlank()
                    ? pl : en;
        }
    }

    public record Chapter(String id, String group, int order, String icon, Text title, Text text) {}

    public record Colossus(String id, String icon, Text title, Text subtitle,
                           List<String> abilitiesEn, List<String> abilitiesPl, Text text, Text how,
                           Text medium, Text speed) {
        public List<String> abilities(String lang) {
            // The Polish list is used whole or not at all: an empty Polish list falls back to the
            // full English list, never a mix.
            return lang != null && lang.toLowerCase(Locale.ROOT).startsWith("pl") && !abilitiesPl.isEmpty()
                    ? abilitiesPl : abilitiesEn;
        }
    }

    /** One renderable unit of a paragraph: body prose, a tip or a warning. */
    public record Block(Kind kind, String text) {
        public enum Kind { PARAGRAPH, TIP, WARNING }
    }

    /** A run with its inline emphasis resolved: the markers of {@code **bold**} and {@code `code`}
     *  are stripped, only the flags remain. */
    public record Segment(String text, boolean bold, boolean code) {}

    private final List<Chapter> chapters;
    private final List<Colossus> colossi;

    private GuideData(List<Chapter> chapters, List<Colossus> colossi) {
        this.chapters = chapters;
        this.colossi = colossi;
    }

    public List<Chapter> chapters() { return chapters; }
    public List<Colossus> colossi() { return colossi; }

    /**
     * "en" is required and a missing key object throws; a missing "pl" becomes "", which in()
     * treats as untranslated.
     */
    private static Text text(JsonObject o, String key) {
        JsonObject t = o.getAsJsonObject(key);
        return new Text(t.get("en").getAsString(), t.has("pl") ? t.get("pl").getAsString() : "");
    }

    /**
     * A missing language key gives an empty list, but the key object itself must exist.
     */
    private static List<String> strings(JsonObject o, String key, String lang) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.getAsJsonObject(key).get(lang);
        if (e != null) e.getAsJsonArray().forEach(s -> out.add(s.getAsString()));
        return out;
    }

    /**
     * Any missing required field throws, so one bad entry rejects the whole file. Chapters with
     * equal order keep their file order, because List.sort is stable.
     */
    public static GuideData parse(JsonObject root) {
        List<Chapter> chapters = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("chapters")) {
            JsonObject c = e.getAsJsonObject();
            chapters.add(new Chapter(c.get("id").getAsString(), c.get("group").getAsString(),
                    c.get("order").getAsInt(), c.get("icon").getAsString(),
                    text(c, "title"), text(c, "text")));
        }
        // Reading order is the chapters' order field, not their position in the file.
        chapters.sort(Comparator.comparingInt(Chapter::order));
        List<Colossus> colossi = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("colossi")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject stats = c.getAsJsonObject("stats");
            colossi.add(new Colossus(c.get("id").getAsString(), c.get("icon").getAsString(),
                    text(c, "title"), text(c, "subtitle"),
                    strings(c, "abilities", "en"), strings(c, "abilities", "pl"),
                    text(c, "text"), text(c, "how"),
                    text(stats, "medium"), text(stats, "speed")));
        }
        // Both lists are handed out immutable, so callers can't reorder or edit the parsed guide.
        return new GuideData(List.copyOf(chapters), List.copyOf(colossi));
    }

    /**
     * Split a paragraph body into blocks: blank-line separated, each optionally prefixed with
     * {@code "! "} (a tip) or {@code "!! "} (a warning).
     */
    public static List<Block> blocks(String text) {
        List<Block> out = new ArrayList<>();
        // A blank line may hold spaces or tabs; a single newline stays inside its block. Empty
        // pieces from runs of blank lines are skipped below.
        for (String raw : text.split("\\n\\s*\\n")) {
            String p = raw.strip();
            if (p.isEmpty()) continue;
            // The marker needs its trailing space: "!x" stays a paragraph with the mark kept. A
            // bare "! " strips to "!" and is also a plain paragraph.
            if (p.startsWith("!! ")) out.add(new Block(Block.Kind.WARNING, p.substring(3).strip()));
            else if (p.startsWith("! ")) out.add(new Block(Block.Kind.TIP, p.substring(2).strip()));
            else out.add(new Block(Block.Kind.PARAGRAPH, p));
        }
        return out;
    }

    /** Split a block (or any short line) into bold/code/plain runs; an unmatched marker stays
     *  verbatim. */
    public static List<Segment> segments(String paragraph) {
        List<Segment> out = new ArrayList<>();
        StringBuilder plain = new StringBuilder();
        int i = 0;
        int n = paragraph.length();
        while (i < n) {
            // Bold content is taken literally, so a backtick inside **...** is not parsed as code.
            // Example: "a **b** c" gives "a ", bold "b", " c".
            if (paragraph.startsWith("**", i)) {
                int end = paragraph.indexOf("**", i + 2);
                // Empty markers such as "****" fail this test and fall through one character at a
                // time, so they stay verbatim.
                if (end > i + 2) {
                    flush(out, plain);
                    out.add(new Segment(paragraph.substring(i + 2, end), true, false));
                    i = end + 2;
                    continue;
                }
            } else if (paragraph.charAt(i) == '`') {
                int end = paragraph.indexOf('`', i + 1);
                if (end > i + 1) {
                    flush(out, plain);
                    out.add(new Segment(paragraph.substring(i + 1, end), false, true));
                    i = end + 1;
                    continue;
                }
            }
            plain.append(paragraph.charAt(i++));
        }
        flush(out, plain);
        return out;
    }

    /**
     * Only non-empty runs are emitted, so adjacent markers never produce empty plain segments.
     */
    private static void flush(List<Segment> out, StringBuilder plain) {
        if (plain.length() > 0) {
            out.add(new Segment(plain.toString(), false, false));
            plain.setLength(0);
        }
    }

    /** The progress-bar fill: read / total, hardened against zero, negative and over-read input. */
    public static float fraction(int read, int total) {
        // Example: 3/4 gives 0.75, 5/4 clamps to 1, -1/4 clamps to 0. Testing total first avoids
        // division by zero.
        return total <= 0 ? 0f : Math.max(0f, Math.min(1f, (float) read / total));
    }
}

/*
 * Checks GuideData on two fronts: parsing JSON, both the shipped guide resource and small
 * hand-built documents, and the string helpers that split guide prose into blocks and inline
 * segments, plus the fraction clamp. The first test reads the resource, parses it, then asserts
 * chapter and colossus order, locale fallback, and that a chapter without an icon is rejected. The
 * second test works only on literal strings and numbers.
 */
package dev.zendera.colossi.guide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.zendera.colossi.guide.GuideData.Block;
import dev.zendera.colossi.guide.GuideData.Segment;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The guide's content file and the markup the codex screen draws through. */
class GuideDataTest {
    @Test
    void theShippedGuideParsesInReadingOrder() throws Exception {
        GuideData guide;
        // The resource is decoded explicitly as UTF-8, so the result does not depend on the
        // platform default charset. try-with-resources closes the stream once parsing is done.
        try (Reader r = new InputStreamReader(GuideData.class.getResourceAsStream("/assets/colossi/guide/guide.json"), StandardCharsets.UTF_8)) {
            guide = GuideData.parse(JsonParser.parseReader(r).getAsJsonObject());
        }
        assertEquals(List.of("welcome", "seeds", "console", "helm", "lifts"), guide.chapters().stream().map(GuideData.Chapter::id).toList());
        assertEquals(List.of("zaratan", "jasconius", "aurelia", "scolopendra", "limax", "golem"), guide.colossi().stream().map(GuideData.Colossus::id).toList());
        // The shipped first chapter has no title for the Polish locale, so the lookup must fall
        // back to the English title.
        assertEquals("Welcome", guide.chapters().get(0).title().in("pl_pl"), "an untranslated title falls back to English");

        // Template for one chapter: %s fills the id and %d the order. Its title has a pl entry,
        // but its text has only en.
        String chapter = "{\"id\":\"%s\",\"group\":\"general\",\"order\":%d,\"icon\":\"x\",\"title\":{\"en\":\"T\",\"pl\":\"P\"},\"text\":{\"en\":\"b\"}}";
        String colossus = "{\"id\":\"c\",\"icon\":\"x\",\"title\":{\"en\":\"C\"},\"subtitle\":{\"en\":\"s\"},\"abilities\":{\"en\":[\"a\"]},"
                + "\"text\":{\"en\":\"t\"},\"how\":{\"en\":\"h\"},\"stats\":{\"medium\":{\"en\":\"land\"},\"speed\":{\"en\":\"2\"}}}";
        // Chapter b is written first but has order 2 against a's 1, so the next assertion shows
        // chapters are sorted by order, not by position in the file.
        GuideData made = GuideData.parse(json("{\"chapters\":[" + chapter.formatted("b", 2) + "," + chapter.formatted("a", 1) + "],\"colossi\":[" + colossus + "]}"));
        assertEquals(List.of("a", "b"), made.chapters().stream().map(GuideData.Chapter::id).toList());
        // The mixed-case locale PL_pl still resolves to the pl title entry.
        assertEquals("P", made.chapters().get(0).title().in("PL_pl"));
        assertEquals(List.of("a"), made.colossi().get(0).abilities("pl_pl"), "no Polish list: the English one");
        // The same chapter with its icon field removed must make parse throw, so icon is required.
        assertThrows(RuntimeException.class, () -> GuideData.parse(json("{\"chapters\":[" + chapter.formatted("a", 1).replace("\"icon\":\"x\",", "") + "],\"colossi\":[]}")));
    }

    @Test
    void paragraphsSplitIntoTipsWarningsAndEmphasis() {
        // Blank lines, including one holding only a space and a tab, separate blocks. "! " opens a
        // TIP and "!! " a WARNING, with the marker stripped. "!x" has no space after the mark, so
        // it stays a paragraph with its text intact. Lines within one block keep their newline, as
        // in "One\nline".
        assertEquals(List.of(new Block(Block.Kind.PARAGRAPH, "One\nline"), new Block(Block.Kind.TIP, "tip"),
                        new Block(Block.Kind.WARNING, "careful"), new Block(Block.Kind.PARAGRAPH, "!x")),
                GuideData.blocks("One\nline\n \t\n! tip\n\n\n!! careful\n\n!x"));
        // The second Segment flag marks text from a ** pair and the third text from a backtick
        // pair. Backticks inside **b`c`** stay literal, and the unclosed ** before e stays plain
        // text along with the empty backtick pair after it.
        assertEquals(List.of(new Segment("a ", false, false), new Segment("b`c`", true, false), new Segment(" ", false, false),
                new Segment("d", false, true), new Segment(" **e ``", false, false)), GuideData.segments("a **b`c`** `d` **e ``"));
        // Four stars with nothing between them give no empty bold run; the whole string stays
        // plain.
        assertEquals(List.of(new Segment("****", false, false)), GuideData.segments("****"));
        // fraction divides and clamps to 0..1: 3/4 gives 0.75, 5/4 clamps to 1, -1/4 clamps to 0,
        // and a zero denominator yields 0.
        assertEquals(0.75f, GuideData.fraction(3, 4));
        assertEquals(1f, GuideData.fraction(5, 4));
        assertEquals(0f, GuideData.fraction(-1, 4));
        assertEquals(0f, GuideData.fraction(1, 0));
    }

    /**
     * Turns a literal JSON string into an object for the hand-built cases.
     */
    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }
}

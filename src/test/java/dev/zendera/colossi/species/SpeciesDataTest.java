/*
 * Checks the species data against the codec and the running game. Every JSON file in the species
 * folder is decoded, looked up in the registry, and its deck and lift templates loaded.
 * Hand-written JSON then checks the defaults and the rejection of bad values. decode returns the
 * DataResult without opening it, so tests can ask for success or failure. template fails on a
 * template that is missing or has no blocks.
 */
package dev.zendera.colossi.species;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import dev.zendera.colossi.ModBlocks;
import dev.zendera.colossi.deck.DeckBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpeciesDataTest {
    private static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
    }

    /** Every species file decodes, is in the game's registry, and every template it names loads; a helm is a console. */
    @Test
    void everySpeciesDecodesAndItsTemplatesLoad() throws Exception {
        List<Path> files;
        // Sorted so files are checked in a steady order; the try closes the directory stream.
        try (Stream<Path> s = Files.list(Path.of("src/main/resources/data/colossi/colossi/species"))) {
            files = s.sorted().toList();
        }
        // Pins the species count at 17, so adding or removing a species file must change this
        // number.
        assertEquals(17, files.size());
        for (Path f : files) {
            // The name without .json is both the error prefix and the path looked up under the
            // colossi namespace.
            String name = f.getFileName().toString().replace(".json", "");
            ColossusSpecies species = decode(Files.readString(f)).mapError(e -> name + ": " + e).getOrThrow();
            assertTrue(g.server.method_30611().method_30530(ColossusSpecies.REGISTRY_KEY)
                    .method_10250(class_2960.method_60655("colossi", name)), name);
            Map<class_2338, class_2680> deck = template(species.deckTemplate());
            // The origin is the helm default, as the min check below shows; a species whose helm
            // is the origin skips the console check.
            if (!species.helm().equals(class_2338.field_10980)) {
                // The helm is relative to the anchor, so anchor plus helm is the key into the
                // template's block map.
                class_2680 helm = deck.get(species.anchor().method_10081(species.helm()));
                assertTrue(helm != null && helm.method_27852(ModBlocks.CONSOLE.get()), name + " helm: " + helm);
            }
            // Lift templates are only loaded, failing if missing or empty; their blocks are not
            // checked further.
            species.lift().ifPresent(lift -> template(lift.template()));
        }
    }

    /** Only deck_template is required, the rest defaults; numbers out of range fail decoding instead of clamping. */
    @Test
    void codecFillsDefaultsAndRejectsOutOfRange() {
        ColossusSpecies min = decode("{\"deck_template\": \"colossi:x\"}").getOrThrow();
        // Without them the defaults are speed 1.0, a rest of 60 to 90 seconds and a footprint
        // radius of 48.
        assertEquals(List.of(1.0, 60, 90, 48), List.of(min.speed(), min.restMinSeconds(), min.restMaxSeconds(), min.footprintRadius()));
        assertEquals(class_2338.field_10980, min.helm());
        assertTrue(min.lift().isEmpty());
        assertEquals(MediumSpec.LAND, min.medium());
        // Each input must fail to decode instead of being clamped: no deck_template, speed 17,
        // rest_min_seconds 0, a lift with only a template, and a lift with a dock and speed 0.05.
        for (String bad : List.of("{}", "{\"deck_template\": \"colossi:x\", \"speed\": 17}",
                "{\"deck_template\": \"colossi:x\", \"rest_min_seconds\": 0}",
                "{\"deck_template\": \"colossi:x\", \"lift\": {\"template\": \"colossi:y\"}}",
                "{\"deck_template\": \"colossi:x\", \"lift\": {\"template\": \"colossi:y\", \"dock\": [0, 0, 0], \"speed\": 0.05}}")) {
            assertFalse(decode(bad).isSuccess(), bad);
        }
    }

    private static DataResult<ColossusSpecies> decode(String json) {
        return ColossusSpecies.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json));
    }

    private static Map<class_2338, class_2680> template(class_2960 id) {
        Map<class_2338, class_2680> blocks = DeckBuilder.loadTemplate(g.level, id).orElseThrow(() -> new AssertionError("no template " + id));
        assertFalse(blocks.isEmpty(), id.toString());
        return blocks;
    }
}

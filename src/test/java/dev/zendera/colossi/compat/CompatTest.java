/*
 * Boots the NeoForge client with the colossi.mods property naming create, arcane_framework,
 * sereneseasons, tempest_almanac and sodiumextras, then spawns one zaratan that all the tests
 * share. Each test drives one bridge from its companion's side: the Create display source on the
 * console and lamp column, the Arcane codex hub and the guide screen, the season and gale weather
 * in the critter report and the rest cycle, and the Sodium Extras entity culling whitelist. Tests
 * put back the weather, open screen and config values they change, because the game and the
 * colossus are shared.
 */
package dev.zendera.colossi.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import dev.zendera.arcaneframework.codex.CodexHub;
import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.ModBlocks;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.compat.arcane.ArcaneBook;
import dev.zendera.colossi.compat.arcane.ColossiCodexScreen;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.RestCycle;
import dev.zendera.tempestalmanac.Phenomenon;
import dev.zendera.tempestalmanac.WeatherState;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.server.Main;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import toni.sodiumextras.EmbyConfig;

/** The integrations, with the loader reporting each companion mod as loaded (NeoForge client). */
class CompatTest {
    /**
     * A temporary game directory that JUnit creates before boot runs.
     */
    @TempDir
    static Path gameDir;
    static Main g;
    static ColossusEntity colossus;

    @BeforeAll
    static void boot() {
        // This must be set before boot so that the loader reports these mods as loaded.
        System.setProperty("colossi.mods", "create,arcane_framework,sereneseasons,tempest_almanac,sodiumextras");
        // Points FML's paths at the temporary directory before the game boots.
        FMLPaths.loadAbsolutePaths(gameDir);
        g = Main.boot("neoforge", true);
        g.run("colossi spawn colossi:zaratan");
        // Twenty ticks let the deck build before the colossus is fetched.
        g.tick(20);
        colossus = ColossiCommands.all(g.level).get(0);
    }

    @Test
    void createDisplayLinkShowsTheColossusStatus() {
        DisplaySource source = DisplaySource.BY_BLOCK.get((class_2248) ModBlocks.CONSOLE.get());
        // The console and the lamp column share one display source.
        assertSame(source, DisplaySource.BY_BLOCK.get((class_2248) ModBlocks.LAMP_COLUMN.get()));
        DisplayTargetStats stats = new DisplayTargetStats(5, 30);
        // From this position the link reaches the colossus's deck. The first line is the
        // colossus's name and the second starts with Speed.
        List<String> lines = text(source.provideText(new DisplayLinkContext(g.level, new class_2338(1000008, 160, 8)), stats));
        assertEquals(colossus.method_5476().getString(), lines.get(0));
        assertTrue(lines.get(1).startsWith("Speed"), lines.toString());
        // At this overworld position no deck is linked, so the source shows a single No colossus
        // line.
        assertEquals(List.of("No colossus"), text(source.provideText(new DisplayLinkContext(g.level, new class_2338(0, 64, 0)), stats)));
        // In the client level the source returns no lines at all.
        assertEquals(List.of(), source.provideText(new DisplayLinkContext(g.minecraft.field_1687, new class_2338(1000008, 160, 8)), stats));
    }

    @Test
    void arcaneCodexJoinsTheHubAndOpensTheGuide() {
        // The Colossi book must be registered in the hub under its id.
        assertTrue(CodexHub.books().stream().anyMatch(b -> b.id().equals(ArcaneBook.ID)));

        CodexHub.openHub();
        g.tick(1);
        assertTrue(drawn().contains("Colossi Codex"), drawn().toString());
        // A click at 30, 28 in the hub must land on the Colossi book.
        g.minecraft.field_1755.method_25402(30, 28, 0);
        // The hub opens the Colossi book, which reads the guide.
        assertInstanceOf(ColossiCodexScreen.class, g.minecraft.field_1755);
        g.tick(1);
        assertTrue(drawn().containsAll(List.of("Welcome", "Zaratan", "Limax")), drawn().toString());
        // Closes the guide so later tests start without a screen.
        g.minecraft.method_1507(null);
    }

    @Test
    void seasonsAndTempestWeatherReachTheColossi() {
        // A gale of 0.9 must show as wind=0.90 in the critter report, next to the season that
        // Serene Seasons supplies.
        WeatherState.get(g.server).set(Phenomenon.GALE, 0.9);
        try {
            String status = g.run("colossi critters");
            assertTrue(status.contains("season=SPRING") && status.contains("wind=0.90"), status);
            assertEquals(RestCycle.State.WANDERING, colossus.motion().rest().state());
            g.tick(100);
            // Within 100 ticks the gale must move the rest cycle out of WANDERING.
            assertTrue(colossus.motion().rest().state() != RestCycle.State.WANDERING, "a gale makes it shelter");
        } finally {
            // Calms the weather even if an assert fails, since the colossus is shared.
            WeatherState.get(g.server).set(Phenomenon.GALE, 0);
        }
    }

    @Test
    void sodiumExtrasCullingSparesTheColossiOnce() {
        // Logging in at boot already added the colossi:* wildcard, and another log-in must not add
        // it a second time.
        assertEquals(List.of("colossi:*"), EmbyConfig.entityWhitelist.get());
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        assertEquals(List.of("colossi:*"), EmbyConfig.entityWhitelist.get(), "not added twice");

        // With the whitelist emptied and distance culling off, a log-in adds nothing. With culling
        // back on but the client option off, it still adds nothing.
        EmbyConfig.entityWhitelist.set(List.of());
        EmbyConfig.entityDistanceCulling.set(false);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        assertEquals(List.of(), EmbyConfig.entityWhitelist.get(), "culling off: nothing to except");
        EmbyConfig.entityDistanceCulling.set(true);
        ColossiClientConfig.CULLING_EXCEPTION.set(false);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        assertEquals(List.of(), EmbyConfig.entityWhitelist.get(), "the client option is off");
        // Turns the client option back on for whatever runs after this test.
        ColossiClientConfig.CULLING_EXCEPTION.set(true);
    }

    /**
     * Turns components into plain strings so lists can be compared directly.
     */
    static List<String> text(List<class_5250> lines) {
        return lines.stream().map(class_5250::getString).toList();
    }

    /**
     * The texts drawn in the most recently rendered frame.
     */
    static List<String> drawn() {
        return g.minecraft.field_1773.gui.texts.stream().map(class_332.Text::text).toList();
    }
}

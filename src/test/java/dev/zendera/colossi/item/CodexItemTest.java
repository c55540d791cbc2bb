package dev.zendera.colossi.item;

import static org.junit.jupiter.api.Assertions.*;

import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.compat.arcane.ColossiCodexScreen;

import java.nio.file.Path;

import net.minecraft.*;
import net.minecraft.server.Main;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** With the Arcane framework present (a NeoForge library), the codex opens the guide on the client. */
class CodexItemTest {
    @TempDir
    static Path gameDir;
    static Main g;

    @BeforeAll
    static void boot() {
        System.setProperty("colossi.mods", "arcane_framework");
        FMLPaths.loadAbsolutePaths(gameDir);
        g = Main.boot("neoforge", true);
    }

    @Test
    void codexOpensTheGuideOnTheClientAndIsListed() {
        class_1799 codex = new class_1799(ModItems.COLOSSI_CODEX.get());
        g.player.method_31548().method_5447(g.player.method_31548().field_7545, codex);
        // The server only acknowledges the use; the client opens the codex.
        assertEquals(class_1269.field_5812, g.player.field_13974.method_14256(g.player, g.level, codex, class_1268.field_5808));
        assertNull(g.minecraft.field_1755);
        g.minecraft.method_1583();
        assertInstanceOf(ColossiCodexScreen.class, g.minecraft.field_1755);
        // With Arcane the creative tab lists the codex, just before the parachute.
        class_1761 tab = class_7923.field_44687.method_10223(class_2960.method_60655("colossi", "main"));
        tab.method_47306(new class_1761.class_8128(false));
        var shown = tab.method_47313();
        assertTrue(shown.get(shown.size() - 2).method_31574(ModItems.COLOSSI_CODEX.get()));
    }
}

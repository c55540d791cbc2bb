/*
 * Feeds the same console script as the Fabric test to the launcher with the neoforge loader, once
 * for the class, and checks the same output lines. Only System.in and System.out are swapped and
 * restored here, so standard error is neither captured nor tested, and no smoke property is set in
 * this class.
 */
package net.minecraft.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The launcher's console on NeoForge (one loader per JVM, so apart from the Fabric class). */
class LauncherNeoForgeTest {
    private static String out;

    @BeforeAll
    static void play() throws IOException {
        InputStream in = System.in;
        PrintStream sysOut = System.out;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream("""
                colossi spawn colossi:zaratan
                tick 100
                colossi list
                colossi spawn colossi:nope
                colossi spwan colossi:zaratan
                """.getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(o, true, StandardCharsets.UTF_8));
        try {
            Main.main(new String[] {"neoforge"});
        } finally {
            System.setIn(in);
            System.setOut(sysOut);
        }
        out = o.toString(StandardCharsets.UTF_8);
        // Printed only after System.out is restored, so the captured run still appears in the test
        // log.
        sysOut.print(out);
    }

    @Test
    void exampleSpawnsTicksAndLists() {
        assertTrue(out.contains("> colossi spawn colossi:zaratan\nSpawned colossi:zaratan at 0, 64, 0.\n> tick 100\nRan 100 ticks (game time 100)\n> colossi list\n"), out);
        assertTrue(out.matches("(?s).*\n> colossi list\n(colossi:\\w+ at .*\n)*colossi:zaratan at -?\\d+, -?\\d+, -?\\d+ \\([0-9a-f-]{36}\\)\n.*"), out);
    }

    @Test
    void wrongCommandsPrintTheGamesError() {
        assertTrue(out.contains("> colossi spawn colossi:nope\nUnknown species: colossi:nope\n"), out);
        // position \\d+ accepts any column, so only the message's form and its place at the very
        // end of the output are fixed.
        assertTrue(out.matches("(?s).*> colossi spwan colossi:zaratan\nIncorrect argument for command at position \\d+: .*<--\\[HERE]\n$"), out);
        assertTrue(!out.contains("crashed"), out);
    }
}

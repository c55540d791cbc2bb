/*
 * Runs the launcher once for the class with the fabric loader, feeding it a five-line console
 * script, and three tests search the captured standard output and error. console swaps System.in,
 * out and err for in-memory streams around Main.main and restores them in finally, so a failing
 * launch still gives the real streams back. The script spawns, ticks 100 times, lists, then tries
 * an unknown species and a misspelled subcommand.
 */
package net.minecraft.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The launcher's console on Fabric, with the mod's smoke harness switched on (-Dcolossi.smoke). */
class LauncherFabricTest {
    private static String out, err;

    @BeforeAll
    static void play() throws Exception {
        // The value 20 matches the tick count in the smoke line the last test expects in err; it
        // must be set before main runs.
        System.setProperty("colossi.smoke", "20");
        String[] streams = console("fabric", """
                colossi spawn colossi:zaratan
                tick 100
                colossi list
                colossi spawn colossi:nope
                colossi spwan colossi:zaratan
                """);
        out = streams[0];
        err = streams[1];
    }

    /** Runs the launcher over the given standard input; returns what it printed and logged. */
    private static String[] console(String loader, String input) throws Exception {
        InputStream in = System.in;
        PrintStream sysOut = System.out, sysErr = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(o, true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(e, true, StandardCharsets.UTF_8));
        try {
            Main.main(new String[] {loader});
        } finally {
            System.setIn(in);
            System.setOut(sysOut);
            System.setErr(sysErr);
        }
        // Echoes what was captured to the real streams once they are restored, so the launch still
        // shows in the test log.
        sysOut.print(o);
        sysErr.print(e);
        return new String[] {o.toString(StandardCharsets.UTF_8), e.toString(StandardCharsets.UTF_8)};
    }

    @Test
    void exampleSpawnsTicksAndLists() {
        assertTrue(out.contains("> colossi spawn colossi:zaratan\nSpawned colossi:zaratan at 0, 64, 0.\n> tick 100\nRan 100 ticks (game time 100)\n> colossi list\n"), out);
        // (?s) lets .* span lines; after the list line, other colossus lines may come before the
        // zaratan one, which needs integer coordinates and a 36-character id of hex digits and
        // dashes.
        assertTrue(out.matches("(?s).*\n> colossi list\n(colossi:\\w+ at .*\n)*colossi:zaratan at -?\\d+, -?\\d+, -?\\d+ \\([0-9a-f-]{36}\\)\n.*"), out);
    }

    @Test
    void wrongCommandsPrintTheGamesError() {
        assertTrue(out.contains("> colossi spawn colossi:nope\nUnknown species: colossi:nope\n"), out);
        // The trailing $ makes this error, ending at <--[HERE], the last thing printed.
        assertTrue(out.matches("(?s).*> colossi spwan colossi:zaratan\nIncorrect argument for command at position \\d+: .*<--\\[HERE]\n$"), out);
        assertTrue(!out.contains("crashed"), out);
    }

    @Test
    void smokeHarnessSpawnsAGolemAndPasses() {
        assertTrue(out.contains("colossi:golem at "), out);
        assertTrue(err.contains("COLOSSI-SMOKE passed after 20 ticks: colossi:golem"), err);
    }
}

package dev.zendera.colossi.fabric.client;

import dev.zendera.colossi.client.PerfProbe;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Client test hooks ({@code -Dcolossi.autotest}). With {@code perf} the render-cost probe is logged
 * and restarted every {@link #WINDOW} client ticks; the other modes need no hook.
 */
final class FabricAutoHook {
    private static final int WINDOW = 200;
    private static int ticks;

    private FabricAutoHook() {
    }

    static void install() {
        if (!PerfProbe.ENABLED) return;
        PerfProbe.reset();
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (++ticks % WINDOW == 0) {
                PerfProbe.log("window " + ticks / WINDOW);
                PerfProbe.reset();
            }
        });
    }
}

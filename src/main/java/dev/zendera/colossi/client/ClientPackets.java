package dev.zendera.colossi.client;

import dev.zendera.colossi.network.ConsolePackets;

import net.minecraft.class_310;

/**
 * Client side of the console packet: refreshes the open console screen for the
 * same colossus, or opens a new one.
 */
public final class ClientPackets {
    private ClientPackets() {
    }

    public static void open(ConsolePackets.ConsoleState state) {
        class_310 mc = class_310.method_1551();
        // A console already open for the same colossus is updated in place. Any other screen, or a
        // console for another colossus, is replaced.
        if (mc.field_1755 instanceof ConsoleScreen c && c.colossus().equals(state.colossus())) {
            c.update(state);
        } else {
            mc.method_1507(new ConsoleScreen(state));
        }
    }
}

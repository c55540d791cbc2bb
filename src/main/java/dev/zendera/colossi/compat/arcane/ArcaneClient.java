package dev.zendera.colossi.compat.arcane;

import dev.zendera.colossi.guide.CodexBridge;

import net.minecraft.class_310;

/**
 * Client-side setup for the Codex: points CodexBridge at the Codex screen.
 */
final class ArcaneClient {
    private ArcaneClient() {}

    static void install() {
        // Runs only through ArcaneBook.init on a client dist, since it uses Minecraft's client
        // screen.
        CodexBridge.open = () -> class_310.method_1551().method_1507(new ColossiCodexScreen(null));
        CodexBridge.available = true;
    }
}

package dev.zendera.colossi.compat.arcane;

import dev.zendera.colossi.guide.CodexBridge;

import net.minecraft.client.Minecraft;

/**
 * Client-side setup for the Codex: points CodexBridge at the Codex screen.
 */
final class ArcaneClient {
    private ArcaneClient() {}

    static void install() {
        // Runs only through ArcaneBook.init on a client dist, since it uses Minecraft's client
        // screen.
        CodexBridge.open = () -> Minecraft.getInstance().setScreen(new ColossiCodexScreen(null));
        CodexBridge.available = true;
    }
}

// Stand-in for the Arcane Framework's CodexClientConfig: the shared codex client options.
package dev.zendera.arcaneframework.codex.client;

public final class CodexClientConfig {
    public static boolean pageTurn = true;
    public static EffectsQuality quality = EffectsQuality.FULL;

    private CodexClientConfig() {
    }

    public static boolean pageTurn() {
        return pageTurn;
    }

    public static EffectsQuality quality() {
        return quality;
    }
}

package dev.zendera.colossi.client;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.effects.RenderQuality;

/**
 * The resolved client render settings, re-read live so the quality preset and
 * manual distances take effect without a restart, and logged when they change.
 */
final class ClientQuality {
    /**
     * The last settings written to the log. It is null until the first call, so the first call
     * always logs.
     */
    private static RenderQuality.Settings logged;

    private ClientQuality() {
    }

    /**
     * The active settings: the chosen {@link RenderQuality} preset applied to
     * the manual distances. Re-resolved live; the legs-follow-ground feature
     * flag rides along.
     */
    static RenderQuality.Settings current() {
        RenderQuality quality = RenderQuality.parse(ColossiClientConfig.QUALITY.get());
        RenderQuality.Settings custom = new RenderQuality.Settings(ColossiClientConfig.LOD_MEDIUM_DISTANCE.get(),
                ColossiClientConfig.LOD_FAR_DISTANCE.get(), ColossiClientConfig.GLOW_DISTANCE.get(),
                ColossiClientConfig.COARSE_MODEL_DISTANCE.get(), true,
                ColossiClientConfig.LEGS_FOLLOW_GROUND.get());
        RenderQuality.Settings now = quality.settings(custom);
        // Logs only when the resolved settings differ by equals from the last ones logged, so
        // calling this every frame does not repeat the line.
        if (!now.equals(logged)) {
            logged = now;
            Colossi.LOG.info("COLOSSI-CLIENT render quality {}: {}", quality.id(), now);
        }
        return now;
    }
}

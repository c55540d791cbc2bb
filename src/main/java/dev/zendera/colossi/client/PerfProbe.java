/*
 * Collects render timings and counts across frames and reports them as per-frame averages. Callers
 * bracket work with start and stop under a Section, call frame once per frame, and bump the bone,
 * cube and colossus counters; report divides every total by the frame count. All accumulators are
 * plain static fields shared by these calls, while the A/B switches are volatile so they can be
 * flipped while rendering runs.
 */
package dev.zendera.colossi.client;

import dev.zendera.colossi.Colossi;

import java.util.Arrays;
import java.util.Locale;

/**
 * Client render-cost instrumentation + live A/B switches. Dormant unless
 * armed via {@code -Dcolossi.perf=true} or {@code -Dcolossi.autotest=perf}.
 */
public final class PerfProbe {
    /**
     * Read once when the class loads; setting the property afterwards has no effect.
     */
    public static final boolean ENABLED =
            Boolean.getBoolean("colossi.perf") || "perf".equals(System.getProperty("colossi.autotest"));

    // Live A/B switches (default on = production config).
    public static volatile boolean drawColossi = true;       // whole mesh
    public static volatile boolean glow = true;              // full self-light pass
    public static volatile boolean particles = true;         // burst + steam
    public static volatile boolean beams = true;             // channel beams
    public static volatile boolean shadow = true;            // blob + contact shadows
    public static volatile boolean cull = true;              // master culling
    public static volatile boolean lod = true;               // distance material cull
    /** Within-mesh cube culling; defaulted on. */
    public static volatile boolean cubeCull = true;

    public enum Section {DRAW, MODEL, GLOW, ANIM, SHADOW, BEAMS, TICK}

    /**
     * One total per Section, indexed by ordinal, so a new Section gets a slot automatically.
     */
    private static final long[] NANOS = new long[Section.values().length];
    private static long frames, frameNanos, lastFrame;
    private static long bones, cubes, drawn;

    private PerfProbe() {
    }

    /**
     * Returning 0 when disabled lets stop treat that value as an unstarted timer and add nothing.
     */
    public static long start() {
        return ENABLED ? System.nanoTime() : 0;
    }

    public static void stop(Section s, long t0) {
        if (ENABLED && t0 != 0) NANOS[s.ordinal()] += System.nanoTime() - t0;
    }

    /** Frame boundary; accumulates the time since the previous one. */
    public static void frame() {
        if (!ENABLED) return;
        long now = System.nanoTime();
        // The first call only records the time, so three calls produce two frame intervals.
        if (lastFrame != 0) {
            frameNanos += now - lastFrame;
            frames++;
        }
        lastFrame = now;
    }

    public static void bone() {
        if (ENABLED) bones++;
    }

    public static void cubes(int n) {
        if (ENABLED) cubes += n;
    }

    public static void colossus() {
        if (ENABLED) drawn++;
    }

    /**
     * Clearing lastFrame makes the next frame call start a fresh interval instead of spanning the
     * reset.
     */
    public static void reset() {
        Arrays.fill(NANOS, 0);
        frames = frameNanos = lastFrame = bones = cubes = drawn = 0;
    }

    public static String report() {
        // Guards against division by zero before two frames have been seen.
        long n = Math.max(1, frames);
        // For example 50,000,000 ns over 3 frames gives 16.67 ms, reported as 60 fps.
        double frameMs = frameNanos / 1e6 / n;
        StringBuilder sb = new StringBuilder(String.format(Locale.ROOT,
                "frames %d, frame %.2f ms (%.0f fps)", frames, frameMs,
                frameMs > 0 ? 1000.0 / frameMs : 0));
        for (Section s : Section.values())
            sb.append(String.format(Locale.ROOT, ", %s %.2f ms", s, NANOS[s.ordinal()] / 1e6 / n));
        // Bones and cubes use integer division and so truncate, while the colossus count is
        // divided as a double to keep one decimal.
        sb.append(String.format(Locale.ROOT, ", colossi %.1f, bones %d, cubes %d",
                (double) drawn / n, bones / n, cubes / n));
        return sb.toString();
    }

    public static void log(String tag) {
        Colossi.LOG.info("COLOSSI-PERF {}: {}", tag, report());
    }
}

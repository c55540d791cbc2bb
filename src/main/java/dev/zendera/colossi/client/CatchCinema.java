package dev.zendera.colossi.client;

import dev.zendera.colossi.entity.ColossusEntity;

import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Narrows the field of view while the local player is held in a catch, tightest in phase 3, and eases back once the
 * catch stops being reported.
 */
public final class CatchCinema {

    /**
     * Scale factor applied to the field of view in phase 3.
     */
    private static final double TIGHTEST = 0.82;
    private static final double FOLLOW = 3.0;

    private static double target = 1;
    private static double scale = 1;
    private static long last = System.nanoTime();
    private static long fed; // last time a catch was reported, nanos

    private CatchCinema() {}

    static void note(ColossusEntity colossus) {
        class_746 me = class_310.method_1551().field_1724;
        // Only catches of kind 0 that hold the local player count.
        if (me == null || colossus.catchKind() != 0 || colossus.catchPlayer().filter(id -> id.equals(me.method_5667())).isEmpty()) {
            return;
        }

        int phase = colossus.catchPhase();
        // Phases up to 2 give 0.96, phase 3 gives 0.82 and later phases give 0.93.
        target = phase <= 2 ? 0.96 : phase == 3 ? TIGHTEST : 0.93;
        fed = System.nanoTime();
    }

    /** Only adjusts the configured field of view. */
    public static void fov(CameraView event) {
        if (!event.usedConfiguredFov()) {
            return;
        }

        long now = System.nanoTime();
        // The first call measures from class load; the 0.25 s cap bounds that step.
        double dt = Math.min(0.25, (now - last) / 1e9);
        last = now;
        boolean held = now - fed < 300_000_000L; // no report for 0.3 s: the catch is over
        double wanted = held ? target : 1;
        // Moves a fraction FOLLOW*dt of the gap, capped at 1 so it never overshoots. At dt 0.1 it
        // closes 30%.
        scale += (wanted - scale) * Math.min(1, FOLLOW * dt);
        // Within 1e-4 of 1 the field of view is left untouched.
        if (Math.abs(scale - 1) > 1e-4) {
            event.setFOV(event.getFOV() * scale);
        }
    }
}

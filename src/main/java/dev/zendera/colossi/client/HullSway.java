package dev.zendera.colossi.client;

import dev.zendera.colossi.effects.SwayMath;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.Locomotion;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Roll/pitch sway for the hull, applied to a geo model's "sway" bone, with per-entity state.
 * Turning rolls the hull, climbing and acceleration pitch it; while a tentacle holds a catch the
 * sway fades out.
 */
final class HullSway {
    // Signs applied to the roll and pitch rotations of the sway bone.
    static final float RZ_SIGN = -1.0f;
    /**
     * Roll is negated, pitch kept.
     */
    static final float RX_SIGN = 1.0f;

    /** Smoothing rate of the yaw-rate, climb and acceleration estimates, per second. */
    private static final double SMOOTHING = 5.0;
    /** Rates (per second) at which the sway fades out while catching and back in afterwards. */
    private static final double FADE_OUT = 4.0;
    private static final double FADE_IN = 1.5;
    /** Radius used to compute how far a tilt lifts the hull's top points, blocks. */
    private static final double TOP_RADIUS = 31.5;
    /** Tilt rise tolerated before the sway bone is sunk, blocks. */
    private static final double TOP_CLEARANCE = 0.40;
    /** Frames closer together than this (seconds) only rewrite the current pose. */
    private static final double MIN_FRAME = 0.002;
    /** Debug seam: "rollDeg:pitchDeg" pins the pose. */
    private static final String SWAY_FORCE = System.getProperty("colossi.swayForce");

    private static final class State {
        final SwayMath.Spring roll = new SwayMath.Spring();
        final SwayMath.Spring pitch = new SwayMath.Spring();
        float yaw;
        float lastSpeed;
        double y;
        double yawRate;
        double climb;
        double accel;
        double catching;
        long nanos;
        boolean fresh = true;
    }

    private static final long FORGET_NANOS = 5_000_000_000L;

    /**
     * Keyed by entity id so several colossi sway independently. Entries are pruned in apply.
     */
    private final java.util.Map<Integer, State> states = new java.util.HashMap<>();

    void apply(ColossusEntity c, java.util.function.Function<String, java.util.Optional<GeoBone>> bones,
               float partialTick) {
        long now = System.nanoTime();
        State s = states.computeIfAbsent(c.method_5628(), id -> new State());
        float yaw = Locomotion.lerpYaw(partialTick, c.field_5982, c.method_36454());
        double y = c.field_6036 + (c.method_23318() - c.field_6036) * partialTick;
        float speed = c.realSpeed();
        // A fresh state has a zero clock, which gives a huge dt. The fresh flag keeps that from
        // being used.
        double dt = (now - s.nanos) / 1e9;
        // Frames under 2 ms only rewrite the pose, so dividing by a tiny dt cannot spike the rate
        // estimates.
        if (!s.fresh && dt < MIN_FRAME) {
            write(s, bones);
            return;
        }
        // A gap over 0.25 s rebaselines yaw, height and speed without stepping the springs.
        if (s.fresh || dt > 0.25) {
            s.fresh = false; // long gap or first sight: re-baseline, don't spike
        } else {
            // k is capped at 1 so a long frame lands on the sample instead of overshooting. At 60
            // fps, k is about 0.083.
            double k = Math.min(1.0, SMOOTHING * dt);
            // Wrapping stops a crossing of ±180 degrees from reading as a near-full turn.
            s.yawRate += (Locomotion.wrapDegrees(yaw - s.yaw) / dt - s.yawRate) * k;
            s.climb += ((y - s.y) / dt - s.climb) * k;
            s.accel += ((speed - s.lastSpeed) / dt - s.accel) * k;
            // Eased so the sway fades in and out instead of snapping when a catch starts or ends.
            boolean holding = c.catchTentacle() >= 0;
            // catching rises while a tentacle holds, and weight is 1 minus catching. Sway fades
            // out over 0.25 s and back in over about 0.67 s.
            s.catching = holding ? Math.min(1.0, s.catching + FADE_OUT * dt)
                    : Math.max(0.0, s.catching - FADE_IN * dt);
            // Roll follows the turn rate, pitch the climb rate and acceleration, both clamped.
            s.roll.step(SwayMath.roll(clamp(s.yawRate, 90.0)), dt);
            s.pitch.step(SwayMath.pitch(clamp(s.climb, 20.0), clamp(s.accel, 5.0)), dt);
        }
        s.yaw = yaw;
        s.y = y;
        s.lastSpeed = speed;
        s.nanos = now;
        write(s, bones);
        // Pruning runs only above 8 entries and drops those unseen for 5 s. The current entry was
        // just stamped, so it stays.
        if (states.size() > 8) {
            states.values().removeIf(o -> now - o.nanos > FORGET_NANOS);
        }
    }

    /** Writes the weighted sway rotations to the "sway" bone and sinks it by the tilt's rise. */
    private static void write(State s, java.util.function.Function<String, java.util.Optional<GeoBone>> bones) {
        String force = SWAY_FORCE;
        // The forced value must hold two numbers separated by a colon, in degrees. Otherwise
        // parsing throws here every frame.
        if (force != null) {
            String[] parts = force.split(":");
            s.roll.angle = Double.parseDouble(parts[0]);
            s.pitch.angle = Double.parseDouble(parts[1]);
            s.roll.velocity = 0.0;
            s.pitch.velocity = 0.0;
        }
        float weight = 1.0f - (float) s.catching;
        // Rise of the top points under the combined tilt; beyond the clearance the bone is lowered.
        double vertical = TOP_RADIUS * Math.sin(Math.toRadians(Math.hypot(s.roll.angle, s.pitch.angle) * weight));
        float sink = (float) Math.max(0.0, vertical - TOP_CLEARANCE);
        bones.apply("sway").ifPresent(b -> {
            b.setRotZ(RZ_SIGN * (float) Math.toRadians(s.roll.angle) * weight);
            b.setRotX(RX_SIGN * (float) Math.toRadians(s.pitch.angle) * weight);
            // Bone positions are in sixteenths of a block, so a 2.35 block sink becomes about
            // -37.5.
            b.setPosY(-sink * 16f);
        });
    }

    private static double clamp(double value, double limit) {
        return Math.max(-limit, Math.min(limit, value));
    }
}

package dev.zendera.colossi.client.slug;

import dev.zendera.colossi.motion.HopMath;

/**
 * The slug's procedural motion: a travelling sine wave down the tail plus a bend while turning, and
 * the eye stalks and feelers swaying on their own cycles, faster with speed. Pure math — the renderer
 * moves the mesh vertices by {@link #offset}.
 */
public final class SlugMotion {

    private SlugMotion() {
    }

    // ---- tuning ----------------------------------------------------------------------------------------
    public static final double TAIL_WAVE = 1.6;
    public static final double TAIL_BEND = 2.4;    // tail bend at the tip in a full turn
    public static final double TAIL_MAX = 4.1;
    public static final double STALK_MAX = 0.9;
    public static final double FEELER_MAX = 0.8;

    /**
     * Per-entity animation state: cycle clocks for the tail, the stalks and the feelers, the hop phase
     * and the last sample time.
     */
    public static final class Phase {
        public double tail, stalk, sniff;
        public double hop;
        public double lastTime = Double.NaN;
    }

    /**
     * Advances the clocks by {@code dt} (clamped to 0..0.25). {@code speed01} ∈ [0,1] speeds all three
     * cycles up; swimming slows the tail.
     */
    public static void advance(Phase p, double dt, double speed01, boolean swimming) {
        // dt is capped at 0.25 so a long pause cannot jump the cycles far ahead.
        dt = Math.max(0, Math.min(0.25, dt));
        double s = Math.max(0, Math.min(1, speed01));
        double slow = swimming ? 0.6 : 1.0;
        // Tail rate at full speed is 4.3 rad/s on land and 2.58 when swimming.
        p.tail += dt * (1.1 + 3.2 * s) * slow;
        p.stalk += dt * (0.7 + 0.5 * s);
        p.sniff += dt * (1.3 + 3.0 * s);
        // Clocks wrap at a common period of every sine term they feed (2π, 10π, 20π), so this keeps
        // them small with no visible jump.
        p.tail %= Math.PI * 2;
        p.stalk %= Math.PI * 10;
        p.sniff %= Math.PI * 20;
    }

    /**
     * Per-frame bend parameters for the tail plus the stalk/feeler sway.
     * `tailAmp` is the travelling-sine amplitude; `tailPhase` is where on the wave the tail is;
     * `tailBend` is the turning bend at the tip. Stalk/feeler values are per side (0 = left, 1 = right).
     */
    public record Pose(double tailAmp, double tailPhase, double tailBend,
                       double[] stalkX, double[] stalkZ, double[] feelerX, double[] feelerZ,
                       double hopScale) {

        /** The tail's sideways offset at bend weight {@code w}. */
        public double tailX(double w) {
            double r = Math.pow(Math.max(0, Math.min(1, w)), 1.4);
            // The phase falls 3.2 rad from root to tip, so the wave travels down the tail;
            // amplitude grows as w^1.4.
            return tailAmp * r * Math.sin(tailPhase - 3.2 * w)  // travelling sine down the tail
                    + tailBend * Math.pow(Math.max(0, Math.min(1, w)), 1.6); // turning bend
        }
    }

    public static Pose pose(Phase p, double speed01, double yawRate) {
        return pose(p, speed01, yawRate, 0);
    }

    public static Pose pose(Phase p, double speed01, double yawRate, double hopPhase) {
        double s = Math.max(0, Math.min(1, speed01));
        // At rest the amplitude is 0.08; at full speed it is 1.68.
        double amp = 0.08 + 1.6 * Math.pow(s, 0.8);   // small wave even at rest
        // yawRate is clamped to ±1 and negated; at rest only a quarter of the bend applies, so a
        // full turn at speed 0 gives -0.6.
        double bend = -Math.max(-1, Math.min(1, yawRate)) * TAIL_BEND * Math.min(1, 0.25 + s);
        double[] sx = new double[2], sz = new double[2], fx = new double[2], fz = new double[2];
        double stalkAmp = 0.35 + 0.35 * s;
        double feelerAmp = 0.2 + 0.5 * s;
        for (int i = 0; i < 2; i++) {
            // The right side runs 1.9 rad behind the left; feelers use 70% of that offset.
            double off = i == 0 ? 0 : 1.9; // L and R sway out of phase
            sx[i] = stalkAmp * Math.sin(p.stalk + off);
            sz[i] = stalkAmp * 0.6 * Math.sin(p.stalk * 0.8 + off + 1.2);
            fx[i] = feelerAmp * Math.sin(p.sniff + off * 0.7);
            fz[i] = feelerAmp * 0.7 * Math.sin(p.sniff * 1.1 + off);
        }
        return new Pose(amp, p.tail, bend, sx, sz, fx, fz, HopMath.scaleY(hopPhase));
    }

    /**
     * Writes the bend offset of a vertex with the given {@code kind} and weight {@code w} into
     * {@code out[0]} and {@code out[1]}; see {@link SlugMesh}.
     */
    public static void offset(Pose pose, byte kind, double w, double[] out) {
        out[0] = 0;
        out[1] = 0;
        switch (kind) {
            case SlugMesh.TAIL -> out[0] = pose.tailX(w);
            case SlugMesh.STALK_L, SlugMesh.EYE_BALL_L -> {
                // Squaring the weight keeps the root nearly still and puts most of the sway at the
                // tip.
                double k = w * w;
                out[0] = pose.stalkX()[0] * k;
                out[1] = pose.stalkZ()[0] * k;
            }
            case SlugMesh.STALK_R, SlugMesh.EYE_BALL_R -> {
                double k = w * w;
                out[0] = pose.stalkX()[1] * k;
                out[1] = pose.stalkZ()[1] * k;
            }
            case SlugMesh.FEELER_L -> {
                double k = w * w;
                out[0] = pose.feelerX()[0] * k;
                out[1] = pose.feelerZ()[0] * k;
            }
            case SlugMesh.FEELER_R -> {
                double k = w * w;
                out[0] = pose.feelerX()[1] * k;
                out[1] = pose.feelerZ()[1] * k;
            }
            // STATIC and unknown kinds keep the zero offset set above.
            default -> {
            }
        }
    }
}

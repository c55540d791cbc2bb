package dev.zendera.colossi.client;

import dev.zendera.colossi.effects.GroundTentacleMath;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.motion.TentacleReach;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_638;

import software.bernie.geckolib.cache.object.GeoBone;

/** Client-side ground-reach IK for the sixteen tentacles: each arm samples the
 *  loaded world under its reach and eases its bones toward the ground. */
final class GroundTentacles {

    /** Settle rate, 1/s: arms ease toward their targets instead of snapping. */
    private static final double RATE = 6.0;
    /** Probe refresh, ticks: re-sample the ground under an arm. */
    private static final int REFRESH_TICKS = 5;
    private static final double FAR_MARGIN = 64.0;

    /**
     * Per-colossus arm state. Every array is indexed by arm 0 to 15.
     */
    private static final class State {
        final float[] weight = new float[16];
        final double[][] tip = new double[16][5];   // wx, wy, wz, weight, tip ground y
        final double[] above = new double[16];      // lowest root height over the sampled ground (NaN: none)
        final double[][] target = new double[16][]; // arm-local settle target (null: no ground)
        final double[] tipGround = new double[16];  // ground height under the settled tip
        final double[][] shown = new double[16][3]; // arm-local smoothed reach target (x,y,z)
        final boolean[] hasShown = new boolean[16];
        final int[] sampledAt = new int[16];
        long nanos;
        State() {
            // NaN marks "never sampled / no ground", the same as a failed probe.
            Arrays.fill(above, Double.NaN);
            Arrays.fill(sampledAt, Integer.MIN_VALUE);
        }
    }

    /**
     * Keyed by entity id.
     */
    private static final Map<Integer, State> STATES = new HashMap<>();

    /** Current world tip of an arm, or null when it is not reaching. */
    static double[] lastTip(int colossusId, int k) {
        State s = STATES.get(colossusId);
        // 0.02 is the same threshold below which apply stops posing the arm and updating its tip.
        return s == null || s.weight[k] < 0.02f ? null : s.tip[k];
    }

    /** Per-frame update from the bone pass (partial = frame tick fraction;
     *  catching = an arm left out of the ground reach). */
    void apply(ColossusEntity c, Function<String, Optional<GeoBone>> bones, float partial, int catching) {
        class_638 level = class_310.method_1551().field_1687;
        if (level == null || c.species() == null) return;
        State s = STATES.computeIfAbsent(c.method_5628(), id -> new State());

        long now = System.nanoTime();
        // Seconds since the last frame, capped at 0.25 s so a stall does not snap arms to their
        // targets.
        double dt = Math.min(0.25, (now - s.nanos) / 1e9);
        // Same-instant repeat (frame rendered twice): no smoothing step.
        boolean repeat = s.nanos != 0 && dt < 0.002;
        // The first call has no previous time, so it takes no easing step.
        if (s.nanos == 0) dt = 0;
        if (!repeat) s.nanos = now;
        // Exponential easing: f = 1 - e^(-6 dt), so motion is frame-rate independent. For example,
        // dt = 1/60 s gives f ≈ 0.095.
        double f = repeat ? 0 : 1 - Math.exp(-RATE * dt);

        // Interpolated render position and yaw, so the arms match the drawn body.
        double x = class_3532.method_16436(partial, c.field_6014, c.method_23317());
        double y = class_3532.method_16436(partial, c.field_6036, c.method_23318());
        double z = class_3532.method_16436(partial, c.field_5969, c.method_23321());
        float yaw = Locomotion.lerpYaw(partial, c.field_5982, c.method_36454());
        double halfWidth = c.species().body().deck().halfWidth();
        // Probe only while the ground is close enough below.
        double under = groundAt(level, x, z);
        // Unloaded ground under the centre (NaN) counts as not near.
        boolean near = !Double.isNaN(under) && y - under < 112.0;

        for (int k = 0; k < TentacleReach.RING; k++) {
            // Arms are spaced 22.5° apart. ox, oz is the outward unit direction.
            double a = Math.toRadians(360.0 * k / TentacleReach.RING);
            double ox = Math.sin(a), oz = Math.cos(a);
            double[] root = TentacleReach.root(k, halfWidth);

            // The catching arm and far-from-ground arms lose their target, so their weight eases
            // toward zero below.
            if (!near || k == catching) {
                s.above[k] = Double.NaN;
                s.target[k] = null;
            } else if ((long) c.field_6012 - s.sampledAt[k] >= REFRESH_TICKS || c.field_6012 < s.sampledAt[k]) {
                s.sampledAt[k] = c.field_6012;
                sample(level, s, k, x, y, z, yaw, root, ox, oz);
            }

            // Without ground the weight eases to zero too.
            double wanted = Double.isNaN(s.above[k]) ? 0 : GroundTentacleMath.weight(s.above[k]);
            s.weight[k] += (float) ((wanted - s.weight[k]) * f);
            double[] target = s.target[k];
            // Losing the target forgets the smoothed reach, so the next target is copied in rather
            // than eased from a stale pose.
            if (target == null) s.hasShown[k] = false;
            if (s.weight[k] < 0.02f || target == null || k == catching) continue;

            // Ease in arm-local space.
            double[] shownReach = s.shown[k];
            if (!s.hasShown[k]) {
                System.arraycopy(target, 0, shownReach, 0, 3);
                s.hasShown[k] = true;
            } else {
                for (int i = 0; i < 3; i++) shownReach[i] += (target[i] - shownReach[i]) * f;
            }
            TentacleReach.Pose pose = TentacleReach.solve(shownReach[0], shownReach[1], shownReach[2]);
            TentacleBones.write(bones, k, pose, s.weight[k]);

            // World tip, in the same rotated frame the bones use.
            double[] tip = TentacleReach.tip(pose);
            double lx = root[0] + tip[0], lz = root[2] + tip[2];
            // Layout: world x, y, z, weight, ground y under the tip. lastTip hands this array out
            // as is.
            double[] out = s.tip[k];
            out[0] = Locomotion.worldX(x, yaw, lx, lz);
            out[1] = y + tip[1];
            out[2] = Locomotion.worldZ(z, yaw, lx, lz);
            out[3] = s.weight[k];
            out[4] = s.tipGround[k];
        }
    }

    /** Re-pick one arm: sample the ground along its outward reach and store the settle target. */
    private static void sample(class_638 level, State s, int k,
                               double x, double y, double z, float yaw, double[] root, double ox, double oz) {
        double[] above = new double[GroundTentacleMath.OUT.length];
        for (int i = 0; i < above.length; i++)
            above[i] = rootAbove(level, x, y, z, yaw, root, ox, oz, GroundTentacleMath.OUT[i]);
        // NaN here means no probe found loaded ground, and the target stays null.
        s.above[k] = GroundTentacleMath.minAbove(above);
        s.target[k] = Double.isNaN(s.above[k]) ? null
            : GroundTentacleMath.settle(above, ox, oz, out -> rootAbove(level, x, y, z, yaw, root, ox, oz, out));
        // Ground height under the settled tip: one extra probe, grounded arms only.
        if (s.target[k] != null) {
            double[] tip = TentacleReach.tip(TentacleReach.solve(s.target[k][0], s.target[k][1], s.target[k][2]));
            double over = rootAbove(level, x, y, z, yaw, root, ox, oz, Math.hypot(tip[0], tip[2]));
            // If the tip probe hits unloaded ground, fall back to the tip's own height.
            s.tipGround[k] = Double.isNaN(over) ? y + tip[1] : y - over;
        }
    }

    private static double rootAbove(class_638 level, double x, double y, double z, float yaw, double[] root,
                                    double ox, double oz, double out) {
        double lx = root[0] + ox * out, lz = root[2] + oz * out;
        double ground = groundAt(level, Locomotion.worldX(x, yaw, lx, lz), Locomotion.worldZ(z, yaw, lx, lz));
        // Positive when the root is above the ground. NaN when the chunk is unloaded.
        return Double.isNaN(ground) ? Double.NaN : y - ground;
    }

    /** Ground height directly under a point; NaN in unloaded chunks. */
    static double groundAt(class_638 level, double x, double z) {
        int bx = class_3532.method_15357(x), bz = class_3532.method_15357(z);
        // 16-block chunks: block >> 4 gives the chunk coordinate.
        if (!level.method_8393(bx >> 4, bz >> 4)) return Double.NaN;
        return level.method_8624(class_2902.class_2903.field_13197, bx, bz);
    }
}

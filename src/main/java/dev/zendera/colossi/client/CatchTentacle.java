package dev.zendera.colossi.client;

import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.CatchSequence;
import dev.zendera.colossi.motion.TentacleReach;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Catch-tentacle pose driver: eases the tentacle tip towards the target the colossus reports, solves the bend from
 * the tentacle root and blends it into the bones with a weight that fades in and out. A coil weight blends towards
 * the wrapped pose while gripping.
 */
public final class CatchTentacle {

    /**
     * Rates are per second. The weight rises in about 1/6 s and falls in about 2/3 s.
     */
    private static final double UP = 6;
    private static final double DOWN = 1.5;
    private static final double FOLLOW = 30;
    private static final double FOLLOW_LASH = 60;

    private static final double COIL_UP = 4;
    private static final double COIL_DOWN = 3;

    private static String debugText;
    /**
     * The parsed value is cached and reparsed only when the property text changes.
     */
    private static double[] debug;

    private static final class State {
        double weight;
        double coil;
        int tentacle = -1;
        final double[] tip = new double[3]; // eased target
        long last = System.nanoTime();
    }

    private final Map<Integer, State> states = new HashMap<>();

    /**
     * -Dcolossi.debugCatch=t:x:y:z[:coil] forces a tentacle and tip target when no catch is active; a positive coil
     * value makes it grip.
     */
    private static double[] debugTip() {
        String property = System.getProperty("colossi.debugCatch"); // read every frame
        if (property == null) {
            debugText = null;
            debug = null;
            return null;
        }
        if (!property.equals(debugText)) {
            debugText = property;
            debug = parseDebug(debugText);
        }
        return debug;
    }

    private static double[] parseDebug(String property) {
        if (property == null) {
            return null;
        }
        String[] p = property.split(":");
        // Fewer than four fields, or a non-number, throws.
        return new double[] { Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3]), p.length > 4 ? Double.parseDouble(p[4]) : 0 };
    }

    /** Plain aim blended into the wrapped pose by the smoothstepped coil weight, each angle the shortest way round. */
    private static TentacleReach.Pose pose(State s, double[] root, int tentacle) {
        double dx = s.tip[0] - root[0];
        double dy = s.tip[1] - root[1];
        double dz = s.tip[2] - root[2];
        TentacleReach.Pose plain = TentacleReach.solve(dx, dy, dz);
        // The plain solve fills the first 8 of 12 angles and the rest stay 0. The wrapped pose
        // must therefore supply at least 12.
        double[] open = new double[TentacleReach.SEGMENTS + TentacleReach.FINGERS];
        System.arraycopy(plain.bendDegrees(), 0, open, 0, TentacleReach.SEGMENTS);
        if (s.coil <= 0) {
            return new TentacleReach.Pose(plain.yawDegrees(), open);
        }

        // Wrap direction is spread over 16 tentacles, so tentacle 4 wraps at 90°.
        TentacleReach.Pose coiled = TentacleReach.solveWrapped(360.0 * tentacle / TentacleReach.RING, dx, dy, dz);
        // Smoothstep: coil 0.5 gives 0.5, and coil 0.25 gives about 0.156.
        double k = s.coil * s.coil * (3 - 2 * s.coil);
        double[] bend = new double[open.length];
        for (int i = 0; i < bend.length; ++i) {
            bend[i] = open[i] + shortest(coiled.bendDegrees()[i] - open[i]) * k;
        }

        return new TentacleReach.Pose(plain.yawDegrees() + shortest(coiled.yawDegrees() - plain.yawDegrees()) * k, bend);
    }

    /** Degrees folded into [-180, 180). */
    private static double shortest(double degrees) {
        // 270 gives -90, -190 gives 170, and 180 gives -180.
        return (((degrees + 540) % 360) + 360) % 360 - 180;
    }

    /** The catch phases in which the tentacle grips; reported phases are phase ordinals plus one. */
    static boolean gripping(int phase) {
        // Phase 0 matches none of these.
        return phase == CatchSequence.Phase.WRAP.ordinal() + 1
                || phase == CatchSequence.Phase.CARRY.ordinal() + 1
                || phase == CatchSequence.Phase.DONE.ordinal() + 1;
    }

    /** Whether a tentacle pose is in play for this colossus. */
    public boolean busy(ColossusEntity colossus) {
        State s = this.states.get(colossus.method_5628());
        return s != null && s.weight > 0;
    }

    public void apply(ColossusEntity colossus, Function<String, Optional<GeoBone>> bones) {
        if (colossus.species() == null) {
            return;
        }

        State s = this.states.computeIfAbsent(colossus.method_5628(), id -> new State());
        long now = System.nanoTime();
        double dt = Math.min(0.25, (now - s.last) / 1e9);
        s.last = now;

        int k = colossus.catchTentacle();
        Vector3f t = colossus.catchTip();
        double[] want = { t.x, t.y, t.z };
        double[] forced = debugTip();
        // The debug target applies only when no real catch is reported.
        if (k < 0 && forced != null) {
            k = (int) forced[0];
            want = new double[] { forced[1], forced[2], forced[3] };
        }
        if (k >= 0) {
            if (k != s.tentacle) {
                // New tentacle: snap the aim, ease only the weight in.
                s.tentacle = k;
                s.weight = 0;
                System.arraycopy(want, 0, s.tip, 0, 3);
            }

            // Exponential follow of the target; a lash tracks it faster.
            boolean lash = colossus.catchPhase() == 2;
            // At 60 fps this closes about 39% of the gap per frame, or 63% during a lash (phase
            // 2).
            double f = 1 - Math.exp(-(lash ? FOLLOW_LASH : FOLLOW) * dt);
            for (int i = 0; i < 3; ++i) {
                s.tip[i] += (want[i] - s.tip[i]) * f;
            }

            // The weight rises whenever a tentacle is set, even if the tip has not yet arrived.
            s.weight = Math.min(1, s.weight + UP * dt);

            // Full coil while gripping, a loose curl on offer, open otherwise.
            boolean grip = gripping(colossus.catchPhase()) || forced != null && colossus.catchTentacle() < 0 && forced.length > 4 && forced[4] > 0;
            // A forced grip counts only while the debug tentacle is the one in use.
            double coilWant = grip ? 1 : colossus.catchPhase() == CatchSequence.Phase.OFFER.ordinal() + 1 ? 0.25 : 0;
            // Coil approaches its target from either side without passing it.
            s.coil = s.coil < coilWant ? Math.min(coilWant, s.coil + COIL_UP * dt) : Math.max(coilWant, s.coil - COIL_DOWN * dt);
        }
        else {
            // Fade out while holding the last pose.
            s.weight = Math.max(0, s.weight - DOWN * dt);
            // Coil relaxes at the same rate it drops while active.
            s.coil = Math.max(0, s.coil - COIL_DOWN * dt);
        }

        // State is removed only once it has fully faded with no tentacle reported. A zero weight
        // with an active tentacle keeps the state.
        if (s.weight <= 0) {
            if (k < 0) {
                this.states.remove(colossus.method_5628());
            }

            return;
        }

        // Let the camera react when the local player is the one caught.
        CatchCinema.note(colossus);

        double[] root = TentacleReach.root(s.tentacle, colossus.species().body().deck().halfWidth());
        Optional<GeoBone> pivot = bones.apply("t" + s.tentacle + "_yaw");
        if (pivot.isPresent()) {
            // Pivot offsets are in 1/16 block, and Z enters with the opposite sign.
            root[0] += pivot.get().getPosX() / 16;
            root[1] += pivot.get().getPosY() / 16;
            root[2] -= pivot.get().getPosZ() / 16;
        }
        TentacleReach.Pose pose = pose(s, root, s.tentacle);
        // Smoothstep: a weight of 0.5 gives 0.5, and 0.25 gives about 0.156.
        float w = (float) (s.weight * s.weight * (3 - 2 * s.weight)); // smoothstep: fade in/out without a snap
        TentacleBones.write(bones, s.tentacle, pose, w);
    }
}

package dev.zendera.colossi.motion;

/**
 * A ring of {@link #RING} tentacles under the colossus, each {@link #LENGTH} blocks long, rooted
 * {@link #ROOT_INSET} blocks inside the underside rim. Pure geometry.
 */
public final class TentacleReach {
    public static final int RING = 16;
    public static final int SEGMENTS = 8;

    public static final double SEGMENT = 5.0;
    /**
     * 8 × 5 = 40 blocks.
     */
    public static final double LENGTH = SEGMENTS * SEGMENT;

    /** Root inset inside the rim. */
    public static final double ROOT_INSET = 2.5;

    /** Finger joints appended to a wrapped pose. */
    public static final int FINGERS = 4;

    /** Finger segment length. */
    public static final double FINGER = 1.6;

    /** Bend at each finger joint, in degrees. */
    public static final double FINGER_BEND = 75.0;

    /**
     * Largest per-joint bend of the member, in radians: the fully curled tentacle.
     */
    private static final double MAX_BEND = 0.7461282552275759;

    private TentacleReach() {}

    /**
     * How far short of full length a seat must be to count as in reach.
     */
    public static final double SEAT_MARGIN = 1.5;

    public static boolean seatInReach(double dx, double dy, double dz) {
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A target too close is refused as well, since the curl cannot bring the tip nearer than
        // minReach().
        return distance <= LENGTH - SEAT_MARGIN && distance >= minReach();
    }

    /** A solved pose: yaw and the per-joint bends, in degrees. */
    public record Pose(double yawDegrees, double[] bendDegrees) {}

    /**
     * Local root position of member {@code k}: around the ring, {@link #ROOT_INSET} inside
     * {@code halfWidth}.
     */
    public static double[] root(int k, double halfWidth) {
        // k = 0 points along +z and k = 4 along +x; the ring turns 22.5 degrees per member.
        double a = Math.toRadians(360.0 * k / RING);
        double r = halfWidth - ROOT_INSET;
        return new double[] {r * Math.sin(a), 0, r * Math.cos(a)};
    }

    /** The member whose root is nearest a direction. */
    public static int nearest(double side, double forward) {
        double degrees = Math.toDegrees(Math.atan2(side, forward));
        // floorMod wraps negative angles. side −1, forward 0 gives −90 degrees, then −4, then
        // member 12.
        return Math.floorMod((int) Math.round(degrees * RING / 360.0), RING);
    }

    /** Straight-line distance from root to tip for {@link #SEGMENTS} segments of {@code bend} radians each. */
    private static double chord(double bend) {
        if (bend < 1e-9) return LENGTH;
        // Chord of eight equal segments each turned by bend. The small-bend guard avoids 0/0 when
        // straight.
        return SEGMENT * Math.sin(SEGMENTS * bend / 2) / Math.sin(bend / 2);
    }

    /** Smallest reachable distance from a root: the fully curled tentacle. */
    public static double minReach() {
        return chord(MAX_BEND);
    }

    /** Solves the segment bends to place the tip on the target. */
    public static Pose solve(double dx, double dy, double dz) {
        double horizontal = Math.hypot(dx, dz);
        double yaw = horizontal < 1e-9 ? 0 : Math.toDegrees(Math.atan2(dx, dz));
        // Targets out of range are clamped, so a pose is always returned, with the tip short of or
        // past the target.
        double distance = Math.min(LENGTH, Math.max(minReach(), Math.hypot(horizontal, dy)));
        // chord() decreases over [0, MAX_BEND], so bisect for the bend that meets the distance.
        double bend = 0;
        if (distance < LENGTH) {
            double lo = 0, hi = MAX_BEND;
            // Sixty halvings of a 0.75 radian interval leave an error far below double precision.
            for (int i = 0; i < 60; i++) {
                double mid = (lo + hi) / 2;
                if (chord(mid) > distance) lo = mid; else hi = mid;
            }
            bend = (lo + hi) / 2;
        }
        // The root joint aims the curl at the target; every later joint takes the same bend.
        double toTarget = Math.atan2(horizontal, -dy);
        double[] bends = new double[SEGMENTS];
        // The chord of an even curl points 3.5 bends past the first segment, so the root backs off
        // by that much to aim the chord at the target.
        bends[0] = Math.toDegrees(toTarget - bend * (SEGMENTS - 1) / 2);
        for (int i = 1; i < SEGMENTS; i++) bends[i] = Math.toDegrees(bend);
        return new Pose(yaw, bends);
    }

    /** Where a pose puts the tip of the eight segments, in the local frame. */
    public static double[] tip(Pose pose) {
        double u = 0, v = 0, angle = 0;
        for (int i = 0; i < SEGMENTS; i++) {
            angle += Math.toRadians(pose.bendDegrees()[i]);
            u += SEGMENT * Math.sin(angle);
            // angle 0 points straight down, so v falls with each segment.
            v -= SEGMENT * Math.cos(angle);
        }
        double yaw = Math.toRadians(pose.yawDegrees());
        return new double[] {u * Math.sin(yaw), v, u * Math.cos(yaw)};
    }

    /** Chord length of {@code segments} segments of {@code bend} radians. */
    private static double chordOf(int segments, double bend) {
        if (bend < 1e-9) return segments * SEGMENT;
        return SEGMENT * Math.sin(segments * bend / 2) / Math.sin(bend / 2);
    }

    /** The grip circle's radius: the finger length over its bend. */
    public static double gripRadius() {
        // Radius of the circle through the finger joints: 1.6 / (2 sin 37.5°) ≈ 1.31.
        return FINGER / (2 * Math.sin(Math.toRadians(FINGER_BEND) / 2));
    }

    /**
     * Wrapped reach: the yaw blends from the given azimuth toward the target as the target moves
     * off the axis, taking the nearer way round.
     *
     * <p>The member's eight segments are solved so that the {@link #FINGERS} finger joints, each
     * bent {@link #FINGER_BEND}, close around the target on a circle of {@link #gripRadius()}.
     */
    public static Pose solveWrapped(double azimuthDegrees, double dx, double dy, double dz) {
        double horizontal = Math.hypot(dx, dz);
        double yaw = azimuthDegrees;
        if (horizontal > 1.0) {
            double towards = Math.toDegrees(Math.atan2(dx, dz));
            // The weight runs from 0 at 1 block to 1 at 2.5 blocks, then is smoothed so the yaw
            // eases in and out.
            double weight = horizontal >= 2.5 ? 1.0 : (horizontal - 1.0) / 1.5;
            weight = weight * weight * (3.0 - 2.0 * weight);
            // The difference is wrapped into [−180, 180). From 170 toward −170 this gives +20, not
            // −340.
            yaw = azimuthDegrees + (((towards - azimuthDegrees + 540.0) % 360.0 + 360.0) % 360.0 - 180.0) * weight;
        }
        double a = Math.toRadians(yaw);
        // u is the target's offset along the chosen yaw. Any sideways part is dropped, so an
        // off-axis target is not reached exactly.
        double u = dx * Math.sin(a) + dz * Math.cos(a), v = dy;

        double beta = Math.toRadians(FINGER_BEND), radius = gripRadius();
        // Distance from the grip circle's centre to the midpoint of a finger segment.
        double apothem = radius * Math.cos(beta / 2);
        double maxBend = MAX_BEND;
        double minDistance = chordOf(SEGMENTS, maxBend);
        double theta = Math.atan2(u, -v), bend = 0, toTarget = theta;
        // The finger offset depends on the arm's end direction, and that depends on the bend, so
        // both are refined together for a fixed 16 rounds.
        for (int iteration = 0; iteration < 16; iteration++) {
            double a0 = theta + beta;
            // This is where the arm tip must be so the fingers close on the target.
            double su = u - (FINGER / 2 * Math.sin(a0) + apothem * Math.cos(a0));
            double sv = v - (-FINGER / 2 * Math.cos(a0) + apothem * Math.sin(a0));
            double distance = Math.min(LENGTH, Math.max(minDistance, Math.hypot(su, sv)));
            bend = 0;
            if (distance < LENGTH) {
                double lo = 0, hi = maxBend;
                for (int i = 0; i < 50; i++) {
                    double mid = (lo + hi) / 2;
                    if (chordOf(SEGMENTS, mid) > distance) lo = mid; else hi = mid;
                }
                bend = (lo + hi) / 2;
            }
            toTarget = Math.atan2(su, -sv);
            // The arm's end direction: root angle plus seven bends, which is toTarget + 3.5 bends.
            theta = toTarget + bend * (SEGMENTS - 1) / 2;
        }

        double[] bends = new double[SEGMENTS + FINGERS];
        bends[0] = Math.toDegrees(toTarget - bend * (SEGMENTS - 1) / 2);
        for (int i = 1; i < SEGMENTS; i++) bends[i] = Math.toDegrees(bend);
        for (int i = SEGMENTS; i < bends.length; i++) bends[i] = FINGER_BEND;
        return new Pose(yaw, bends);
    }

    /** Local-frame joint points of a pose (root, then each segment end), for rendering and tests. */
    public static double[][] joints(Pose pose) {
        int n = pose.bendDegrees().length;
        double[][] out = new double[n + 1][3];
        double u = 0, v = 0, angle = 0, yaw = Math.toRadians(pose.yawDegrees());
        for (int i = 0; i < n; i++) {
            angle += Math.toRadians(pose.bendDegrees()[i]);
            // Joints past SEGMENTS use finger length, so plain 8-joint poses and wrapped 12-joint
            // poses both work.
            double length = i < SEGMENTS ? SEGMENT : FINGER;
            u += length * Math.sin(angle);
            v -= length * Math.cos(angle);
            // out[0] stays at the origin as the root.
            out[i + 1] = new double[] {u * Math.sin(yaw), v, u * Math.cos(yaw)};
        }
        return out;
    }
}

package dev.zendera.colossi.deck;

/**
 * The wreck of a three-mast warship, listing and broken in two.
 *
 * <p>Nothing in this class knows about Minecraft block states. It answers a
 * single question — <em>which part of a ship is this?</em> — for a point
 * expressed in <b>ship coordinates</b>.
 *
 * <p>The lean is applied to the shape itself: points are turned into ship
 * coordinates before any form question is asked, so keel, hull, decks and
 * rigging all belong to one leaning body.
 *
 * <h2>The coordinate frames</h2>
 *
 * <ul>
 *   <li><b>Ship</b> ({@code s} forward, {@code t} across off the keel,
 *       {@code h} height off the deck). Every form question is asked here.</li>
 *   <li><b>Deck</b> ({@code x, y, z}) — block space, turned into ship
 *       coordinates about a fixed origin.</li>
 * </ul>
 */
public final class WreckShape {
    private WreckShape() {}

    /** Everything this silhouette can be, plus the rig. */
    public enum Part {
        AIR, CAVITY, HULL, WALE, PORT, RIB, DECK, QDECK, CASTLE_WALL, WINDOW, RAIL, STEP, MAST, YARD,
        SAIL, CHAIN
    }

    // ---------------------------------------------------------------- dimensions
    public static final double LENGTH = 80.0;
    public static final double BEAM = 11.0;
    /** Keel to deck, in blocks. */
    public static final double DEPTH = 9.0;
    public static final double THICK = 1.5;

    // ------------------------------------------------------------------- the lean
    /** Pitch of the hull. */
    public static final double PITCH = Math.toRadians(3.0);
    /** The list of the hull. */
    public static final double ROLL = Math.toRadians(9.0);

    /** Deck coordinates of the point about which the lean swings. */
    public static final double ORIGIN_X = 1.0;
    public static final double ORIGIN_Y = 4.0;
    public static final double ORIGIN_Z = 6.0;

    /** Where along the hull it is broken in two. */
    public static final double BREAK_S = -6.0;
    public static final double GAP = 8.0;
    public static final double RAG = 2.0;

    // --------------------------------------------------------- the rig, in blocks
    public static final double CASTLE_BACK = -40.0;
    public static final double CASTLE_FRONT = -21.0;
    public static final double QD_H = 3.5;
    public static final double FOREMAST_S = 17.0;
    public static final double MAINMAST_S = -12.0;

    /**
     * Shot holes through the side and the deck, as {s, t, h, radius} in
     * ship coordinates.
     */
    private static final double[][] SIDE_HOLES = {
            {-15.0, 10.4, 0.8, 2.8}, {-1.0, 10.4, 0.8, 2.4}, {20.0, -10.4, 2.0, 3.0}};
    private static final double[][] DECK_HOLES = {{14.0, -3.0, 0.0, 2.6}, {30.0, 3.0, 0.0, 2.2}};

    private static final double[] CHAIN_T = {-8.0, 3.0};

    // ----------------------------------------------------- the lean, as maths
    //
    // Two rotations, pitch and roll, composed the same way in both directions.

    /** Ship → deck. */
    public static double[] toDeck(double s, double t, double h) {
        double hp = h * Math.cos(ROLL) - t * Math.sin(ROLL);
        double tp = t * Math.cos(ROLL) + h * Math.sin(ROLL);
        double hpp = hp * Math.cos(PITCH) - s * Math.sin(PITCH);
        double sp = s * Math.cos(PITCH) + hp * Math.sin(PITCH);
        return new double[] {ORIGIN_X + tp, ORIGIN_Y + hpp, ORIGIN_Z + sp};
    }

    /** Deck → ship. */
    public static double[] toShip(double x, double y, double z) {
        // Undoes the pitch first and then the roll, the reverse of toDeck's order. Swapping the
        // two steps would no longer invert toDeck.
        double dx = x - ORIGIN_X, dy = y - ORIGIN_Y, dz = z - ORIGIN_Z;
        double hp = dy * Math.cos(PITCH) + dz * Math.sin(PITCH);
        double s = dz * Math.cos(PITCH) - dy * Math.sin(PITCH);
        double t = dx * Math.cos(ROLL) - hp * Math.sin(ROLL);
        double h = hp * Math.cos(ROLL) + dx * Math.sin(ROLL);
        return new double[] {s, t, h};
    }

    // --------------------------------------------------------------- the API

    /** What belongs at a block given in deck coordinates. */
    public static Part atDeck(int x, int y, int z) {
        double[] p = toShip(x, y, z);
        return kind(p[0], p[1], p[2]);
    }

    /** What belongs at a point given in ship coordinates. */
    public static Part kind(double s, double t, double h) {
        // A ragged gap of air where the hull is broken in two.
        double edge = Math.abs((s - BREAK_S) - jag(t, h));
        // jag lies in [-2, 2), so the air band is |s - BREAK_S - jag| < 4. With jag 0, that is s
        // from -10 to -2.
        if (edge < RAG + 2.0) return Part.AIR;
        // The rig is asked first, so a mast or yard wins over deck or hull at the same point.
        Part p = rig(s, t, h);
        if (p == Part.AIR) p = hull(s, t, h);
        // Shot holes hollow out walls and deck; bare ribs line the break.
        return switch (p) {
            // Ribs fill only the one-block band where edge lies in [4, 5), just past the gap.
            case HULL, WALE, PORT -> inHole(s, t, h, SIDE_HOLES) ? Part.CAVITY
                    : (edge < RAG + 3.0 ? Part.RIB : p);
            case DECK -> inHole(s, t, h, DECK_HOLES) ? Part.CAVITY : p;
            case CASTLE_WALL, WINDOW -> inHole(s, t, h, SIDE_HOLES) ? Part.CAVITY : p;
            default -> p;
        };
    }

    private static boolean inHole(double s, double t, double h, double[][] holes) {
        for (double[] c : holes) {
            double ds = s - c[0], dt = t - c[1], dh = h - c[2];
            // The comparison is strict and squared, so a point exactly on the radius stays solid.
            if (ds * ds + dt * dt + dh * dh < c[3] * c[3]) return true;
        }
        return false;
    }

    /** Roughness of the break, keyed on coarse cells so neighbouring columns agree. */
    private static double jag(double t, double h) {
        // Rounding t*0.7 changes cell about every 1.4 blocks, so nearby columns share one jag
        // value.
        int ct = (int) Math.round(t * 0.7);
        int ch = (int) Math.round(h * 0.7);
        double n1 = noise(ct, ch, 3);
        // Maps n1 from [0,1) onto [-2, 2).
        return 2.0 * (n1 - 0.5) * 2.0;
    }

    /** Hash noise in [0,1). */
    public static double noise(int ix, int iy, int salt) {
        // int overflow wraps by Java's rules and is part of the mix. The salt keeps separate
        // streams apart: 3 for the break, 7 for the sail.
        int n = ix * 374761393 + iy * 668265263 + salt * 2147483629 + 1274126177;
        n = (n ^ (n >>> 13)) * 1274126177;
        n ^= (n >>> 16);
        // The low 24 bits divided by 2^24 give a value in [0, 1).
        return (n & 0xFFFFFF) / 16777216.0;
    }

    // --------------------------------------------------------------- the form

    private static double plan(double u) {
        // The stern widens from 0.62 to 1.0 of BEAM over the first fifth. From u = 0.55 the bow
        // tapers to 0 at u = 1. For example, u = 0.775 gives v = 0.5 and about 0.61.
        if (u < 0.20) return 0.62 + 0.38 * (u / 0.20);
        if (u < 0.55) return 1.0;
        double v = (u - 0.55) / 0.45;
        return Math.max(0.0, 1.0 - Math.pow(v, 1.35));
    }

    private static double depth(double u) {
        // Depth is 0.72*DEPTH = 6.48 at the ends and the full 9 amidships.
        return DEPTH * (0.72 + 0.28 * Math.sin(Math.PI * u));
    }

    private static double gunwale(double u) {
        double stern = Math.max(0.0, (0.28 - u) / 0.28);
        double bow = Math.max(0.0, (u - 0.72) / 0.28);
        // The gunwale is 2.4 amidships and rises to 4.4 at the stern (u = 0) and to 5.4 at the bow
        // (u = 1).
        return 2.4 + 2.0 * stern * stern + 3.0 * bow * bow;
    }

    private static boolean inside(double at, double h, double b, double d) {
        // Above the deck only the beam counts. Below it, the section is a half-ellipse of
        // half-width b and depth d.
        if (h >= 0.0) return at <= b; // the deck is a platform
        double across = at / b;
        double down = h / d;
        return across * across + down * down <= 1.0;
    }

    private static Part hull(double s, double t, double h) {
        // Maps s from -40 to 40 onto u from 0 to 1. Ends at or beyond these are air.
        double u = (s + LENGTH / 2) / LENGTH;
        if (u <= 0.0 || u >= 1.0) return Part.AIR;

        double b = BEAM * plan(u);
        // Drops the thin tip of the bow, where plan() nears zero.
        if (b < 0.8) return Part.AIR;

        double d = depth(u);
        double gun = gunwale(u);
        double at = Math.abs(t);

        // Castle and steps are tested before the gunwale cut, so they can stand above it.
        Part castle = castle(s, at, h, b);
        if (castle != Part.AIR) return castle;

        Part step = step(s, t, h);
        if (step != Part.AIR) return step;

        if (h > gun || !inside(at, h, b, d)) return Part.AIR;

        // The deck slab is tested before the hold, so the cavity never cuts through it.
        if (Math.abs(h) <= 0.5) return Part.DECK;

        // The hold: everything inside a shell of THICK.
        if (b - THICK > 0.5 && inside(at, h, b - THICK, d - THICK)) return Part.CAVITY;

        if (h < -0.5 && at > 1.0) {
            // Gunports along the broadside.
            if (h >= -3.0 && h <= -2.0
                    && Math.floorMod((int) Math.round(s), 4) == 0
                    && at > b - THICK - 0.5) {
                return Part.PORT;
            }
            // Wales: a band below the deck and a second one lower down.
            if (h >= -THICK || (h >= -6.0 && h < -5.0)) return Part.WALE;
        }
        return Part.HULL;
    }

    private static Part castle(double s, double at, double h, double b) {
        // The castle spans s from -40 to -21 and starts above the deck slab.
        if (s < CASTLE_BACK || s > CASTLE_FRONT || h <= 0.5 || at > b) return Part.AIR;

        if (h > 4.0) {
            // A broken rail along the edges of the quarterdeck.
            boolean edge = at > b - 0.8 || s < CASTLE_BACK + 1.0 || s > CASTLE_FRONT - 1.0;
            // Alternating on s+at leaves every other rail block missing.
            if (h <= 5.0 && edge && Math.floorMod((int) Math.round(s + at), 2) == 0) return Part.RAIL;
            return Part.AIR;
        }
        // For h in (3, 4] the point is the quarterdeck floor. Rails above it are checked first.
        if (h > 3.0) return Part.QDECK;

        boolean back = s < CASTLE_BACK + 1.0;
        boolean side = at > b - 1.2;
        if (!back && !side) return Part.AIR; // open to the main deck

        if (back && at < 1.4 && h <= 3.0) return Part.AIR; // the passage through the stern
        if (h >= 1.5 && h <= QD_H - 1.0) {
            return back
                    ? (Math.floorMod((int) Math.round(at), 2) == 1 ? Part.WINDOW : Part.CASTLE_WALL)
                    : (Math.floorMod((int) Math.round(s), 3) == 0 ? Part.WINDOW : Part.CASTLE_WALL);
        }
        return Part.CASTLE_WALL;
    }

    /** Steps up from the main deck to the quarterdeck. */
    private static Part step(double s, double t, double h) {
        if (s <= CASTLE_FRONT || s > CASTLE_FRONT + 4.0 || Math.abs(t) > THICK) return Part.AIR;
        // The top falls 0.9 per block forward of CASTLE_FRONT. One block on it is 2.6; by four
        // blocks it is -0.1, and there is no step.
        double top = QD_H - (s - CASTLE_FRONT) * 0.90;
        return h > 0.5 && h <= top ? Part.STEP : Part.AIR;
    }

    // ------------------------------------------------------------------- rig

    private static Part rig(double s, double t, double h) {
        // Pole masts standing on the deck.
        double[][] masts = {{FOREMAST_S, 8.0 + 3.0}, {MAINMAST_S, 8.0}};
        for (double[] m : masts) {
            // A ragged top: the height varies by one block.
            double ds = s - m[0];
            // A half-block checker of 0 or 1 gives the top its one-block raggedness.
            int top = Math.floorMod((int) Math.floor(s * 2) + (int) Math.floor(t * 2), 2);
            if (ds * ds + t * t <= 1.0 && h >= 0.5 && h <= m[1] + top) return Part.MAST;
        }

        // Foreyard across the foremast.
        if (Math.abs(s - FOREMAST_S) <= 0.8 && h >= 9.0 && h <= 10.0 && t >= -8.0 && t <= 3.0)
            return Part.YARD;

        // What canvas survived, in threads, hanging under the yard.
        if (s > FOREMAST_S + 0.8 && s <= FOREMAST_S + 1.8 && h >= 4.5 && h < 9.0
                && t >= -7.0 && t <= 2.5) {
            // About 65% of cells keep canvas.
            if (noise((int) Math.round(t * 2), (int) Math.round(h * 2), 7) > 0.35) return Part.SAIL;
        }

        // Chains hanging off the foreyard.
        for (double tc : CHAIN_T) {
            double ds = s - FOREMAST_S;
            double dt = t - tc;
            if (ds * ds + dt * dt <= 0.5 && h >= 6.5 && h < 9.0) return Part.CHAIN;
        }

        // The bowsprit, rising towards its tip.
        if (s >= FOREMAST_S + 17.0 && s <= FOREMAST_S + 24.0) {
            // The bowsprit centre rises 0.3 per block, from h 2 at s 34 to 4.1 at s 41.
            double c = 2.0 + (s - FOREMAST_S - 17.0) * 0.3;
            if (t * t + (h - c) * (h - c) <= 0.8) return Part.YARD;
        }
        return Part.AIR;
    }
}

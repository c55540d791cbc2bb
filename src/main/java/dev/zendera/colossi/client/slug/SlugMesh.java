package dev.zendera.colossi.client.slug;

/**
 * The slug body as a small set of procedurally generated parts (see `SlugShape`): the <b>gel</b>
 * body with its stalks and feelers, the two <b>eyes</b>, and the <b>mouth</b>.
 *
 * All geometry is computed in the body's own space, using the same axes as {@code SlugShape} and its
 * {@code point}/{@code normal} functions; {@link SlugMotion#offset} gives the per-vertex bend.
 */
public final class SlugMesh {

    public static final int GEL = 0, EYE_L = 1, EYE_R = 2, MOUTH = 3;
    public static final int PARTS = 4;

    /** Which moving part a vertex belongs to, so the renderer can bend it. The mouth stays STATIC. */
    public static final byte STATIC = 0, TAIL = 1, STALK_L = 2, STALK_R = 3,
            FEELER_L = 4, FEELER_R = 5, EYE_BALL_L = 6, EYE_BALL_R = 7;

    /** One renderable part — flat arrays, one slot per vertex, in quad groups of 4. */
    public static final class Part {
        public final float[] pos;       // 3 per vertex
        public final float[] nor;       // 3 per vertex
        public final int[] col;         // ARGB per vertex
        public final byte[] kind;       // moving part id (STATIC, TAIL, ...)
        public final float[] weight;    // bend weight 0..1
        /** 1 where the vertex is drawn fullbright (eye catchlight, strong glow), else 0. */
        public final byte[] bright;

        Part(float[] pos, float[] nor, int[] col, byte[] kind, float[] weight, byte[] bright) {
            this.pos = pos;
            this.nor = nor;
            this.col = col;
            this.kind = kind;
            this.weight = weight;
            this.bright = bright;
        }

        public int vertices() {
            return col.length;
        }

        public int quads() {
            return col.length / 4;
        }
    }

    public final Part[] parts;
    public final int level;

    private SlugMesh(Part[] parts, int level) {
        this.parts = parts;
        this.level = level;
    }

    public int vertices() {
        int n = 0;
        for (Part p : parts) {
            n += p.vertices();
        }
        return n;
    }

    private static final class Builder {
        /**
         * Room for 400 vertices to start; `vertex` doubles every array when full and `done` trims
         * them to the count used.
         */
        float[] pos = new float[1200];
        float[] nor = new float[1200];
        float[] weight = new float[400];
        int[] col = new int[400];
        byte[] kind = new byte[400];
        byte[] bright = new byte[400];
        int n;

        void vertex(double[] p, double[] nn, int colour, byte k, double w, boolean full) {
            if (n == col.length) {
                int m = n * 2;
                pos = java.util.Arrays.copyOf(pos, m * 3);
                nor = java.util.Arrays.copyOf(nor, m * 3);
                weight = java.util.Arrays.copyOf(weight, m);
                col = java.util.Arrays.copyOf(col, m);
                kind = java.util.Arrays.copyOf(kind, m);
                bright = java.util.Arrays.copyOf(bright, m);
            }
            pos[n * 3] = (float) p[0];
            pos[n * 3 + 1] = (float) p[1];
            pos[n * 3 + 2] = (float) p[2];
            nor[n * 3] = (float) nn[0];
            nor[n * 3 + 1] = (float) nn[1];
            nor[n * 3 + 2] = (float) nn[2];
            col[n] = colour;
            kind[n] = k;
            weight[n] = (float) w;
            bright[n] = (byte) (full ? 1 : 0);
            n++;
        }

        /**
         * Callers always add vertices four at a time, so the trimmed arrays keep whole quad
         * groups.
         */
        Part done() {
            return new Part(java.util.Arrays.copyOf(pos, n * 3), java.util.Arrays.copyOf(nor, n * 3),
                    java.util.Arrays.copyOf(col, n), java.util.Arrays.copyOf(kind, n),
                    java.util.Arrays.copyOf(weight, n), java.util.Arrays.copyOf(bright, n));
        }
    }

    /** Builds the slug's parts at the given level of detail. */
    public static SlugMesh build(SlugShape s, SlugPalette pal, int level) {
        // Out-of-range levels are clamped to the lod table, so every level maps to a grid size;
        // each lod entry holds the dome's u and v segment counts.
        level = Math.max(0, Math.min(s.lod.length - 1, level));
        Builder gel = new Builder();
        Builder eyeL = new Builder();
        Builder eyeR = new Builder();
        Builder mouth = new Builder();
        dome(s, pal, gel, s.lod[level][0], s.lod[level][1]);
        // From level 2 on, the eye and mouth parts are still built but hold no vertices, so
        // `parts` always has PARTS entries in GEL, EYE_L, EYE_R, MOUTH order.
        if (level < 2) {
            int sides = level == 0 ? 8 : 6;   // from lod 2 on only the body is built
            int rings = level == 0 ? 8 : 5;
            // side = 1 is the left stalk and feeler, side = -1 the mirrored right pair.
            for (int side = 1; side >= -1; side -= 2) {
                tube(s, pal, gel, s.stalk, side, sides, rings, side > 0 ? STALK_L : STALK_R, 0.9, 0.0);
                // Feelers get one ring fewer than stalks; the negative bow pushes their control
                // point back rather than forward.
                tube(s, pal, gel, s.feeler, side, sides, rings - 1, side > 0 ? FEELER_L : FEELER_R, -0.4, 0.5);
            }
            eye(s, pal, eyeL, 1, level);
            eye(s, pal, eyeR, -1, level);
            mouth(s, pal, mouth, level == 0 ? 12 : 6);
        }
        // The array order must match the GEL, EYE_L, EYE_R and MOUTH indices.
        return new SlugMesh(new Part[]{gel.done(), eyeL.done(), eyeR.done(), mouth.done()}, level);
    }

    /** The body surface — a quad grid over `SlugShape.point`. */
    private static void dome(SlugShape s, SlugPalette pal, Builder b, int nu, int nv) {
        // Grid points are shared by neighbouring quads here, then copied into separate slots when
        // the quads are emitted; index is j * (nu + 1) + i.
        double[][] pts = new double[(nu + 1) * (nv + 1)][];
        double[][] nrm = new double[(nu + 1) * (nv + 1)][];
        int[] col = new int[(nu + 1) * (nv + 1)];
        double[] weight = new double[(nu + 1) * (nv + 1)];
        boolean[] lit = new boolean[(nu + 1) * (nv + 1)];
        double rearMax = 0;
        for (int j = 0; j <= nv; j++) {
            for (int i = 0; i <= nu; i++) {
                double u = (double) i / nu;
                double v = (double) j / nv;
                double[] p = new double[3];
                double[] n = new double[3];
                s.point(u, v, p);
                s.normal(u, v, n);
                int k = j * (nu + 1) + i;
                pts[k] = p;
                nrm[k] = n;
                rearMax = Math.max(rearMax, -p[2]);
                // Sole weight is 1 at y = 0 and falls linearly to 0 at twice the sole height; with
                // soleHeight 0.5, y = 0.25 gives 0.75.
                double soleW = p[1] < s.soleHeight * 2.0 ? 1.0 - p[1] / (s.soleHeight * 2.0) : 0.0;
                col[k] = pal.body(p[1] / s.height, n[1], soleW, s.ridgeWeight(p[0], p[1], p[2]));
                if (pal.glowAmount() > 0) {
                    double g = crack(u, v, pal.glowAmount());
                    if (g > 0) {
                        col[k] = SlugPalette.mixArgb(col[k], pal.glowArgb(), g);
                        lit[k] = g > 0.35;   // strong glow is drawn fullbright
                    }
                }
            }
        }
        double start = s.halfL * 0.84; // the tail bend weight rises from 84% of the half length back
        for (int k = 0; k < pts.length; k++) {
            // Weight rises linearly from 0 at z = -start to 1 at the rearmost point; with halfL
            // 10, start is 8.4 and, if rearMax is 10, z = -9.2 gives 0.5. The 1e-6 floor avoids
            // dividing by zero, and if nothing lies behind start every weight is 0.
            weight[k] = Math.max(0, Math.min(1, (-pts[k][2] - start) / Math.max(1e-6, rearMax - start)));
        }
        for (int j = 0; j < nv; j++) {
            for (int i = 0; i < nu; i++) {
                int[] ks = {j * (nu + 1) + i, j * (nu + 1) + i + 1, (j + 1) * (nu + 1) + i + 1,
                        (j + 1) * (nu + 1) + i};
                for (int k : ks) {
                    // Any vertex with a nonzero weight is tagged TAIL so the renderer bends it;
                    // the rest stay STATIC.
                    b.vertex(pts[k], nrm[k], col[k], weight[k] > 0 ? TAIL : STATIC, weight[k], lit[k]);
                }
            }
        }
    }

    /**
     * Glowing crack network: wiggly seams along u crossed by seams along v.
     *
     * @return brightness 0..1 (0 = plain body).
     */
    static double crack(double u, double v, double amount) {
        double ribU = Math.abs(Math.sin(u * 38.0 + Math.sin(v * 9.0) * 3.2));  // seams across u
        double ribV = Math.abs(Math.sin(v * 26.0 + Math.sin(u * 15.0) * 2.4));  // seams across v
        // `line` is 0 on a seam of either family and grows away from it.
        double line = Math.min(ribU, ribV);
        double width = amount * 0.50;
        // With amount 0.4 the width is 0.2, so line 0.05 gives 0.75 and anything at 0.2 or beyond
        // gives 0.
        return line < width ? 1.0 - line / width : 0.0;   // linear falloff from the seam centre
    }

    /**
     * One stalk or feeler: a quad tube swept along a quadratic curve from a root on the face to the tip
     * (`tipDx/tipDy/tipDz`), closed by a blunt cap. `side` ±1 mirrors it.
     */
    private static void tube(SlugShape s, SlugPalette pal, Builder b, SlugShape.Tube t, int side, int sides,
                             int rings, byte kind, double bow, double rootSink) {
        double x = side * t.x();
        double z = s.frontZ(x, t.y());
        // A NaN from `frontZ` falls back to the body's half length, as in `eyeCentre` and `mouth`.
        if (Double.isNaN(z)) {
            z = s.halfL;
        }
        double[] baseP = {x, t.y(), z - 0.5 - rootSink}; // root set a little back into the face
        double[] tipP = {baseP[0] + side * t.tipDx(), baseP[1] + t.tipDy(), baseP[2] + t.tipDz()};
        // control point: the midpoint, pushed forward by the bow
        double[] ctrlP = {(baseP[0] + tipP[0]) / 2, (baseP[1] + tipP[1]) / 2,
                (baseP[2] + tipP[2]) / 2 + bow * 0.6};
        double[][] ring = new double[rings + 1][3];
        double[][] axis = new double[rings + 1][3];
        double[] rad = new double[rings + 1];
        for (int j = 0; j <= rings; j++) {
            double u = (double) j / rings;
            double w0 = (1 - u) * (1 - u);
            double w1 = 2 * (1 - u) * u;
            double w2 = u * u;
            for (int k = 0; k < 3; k++) {
                // Quadratic Bezier point; w0 + w1 + w2 is always 1, so u = 0 is the root and u = 1
                // the tip.
                ring[j][k] = w0 * baseP[k] + w1 * ctrlP[k] + w2 * tipP[k];
            }
            for (int k = 0; k < 3; k++) {
                // Derivative of the curve, used as the tube's axis so each ring is square to the
                // sweep.
                axis[j][k] = 2 * (1 - u) * (ctrlP[k] - baseP[k]) + 2 * u * (tipP[k] - ctrlP[k]);
            }
            double r = t.r0() + (t.r1() - t.r0()) * u;
            rad[j] = j == rings ? r * 0.55 : r; // narrower last ring for the blunt cap
        }
        for (int j = 0; j < rings; j++) {
            for (int i = 0; i < sides; i++) {
                int[] ii = {i, i + 1, i + 1, i};
                int[] jj = {j, j, j + 1, j + 1};
                for (int k = 0; k < 4; k++) {
                    double[] n = new double[3];
                    double[] p = new double[3];
                    circle(ring[jj[k]], axis[jj[k]], rad[jj[k]], (double) ii[k] / sides, p, n);
                    // Bend weight runs from 0 at the root to 1 at the tip, so the root stays
                    // attached to the face.
                    b.vertex(p, n, pal.tube((double) jj[k] / rings), kind, (double) jj[k] / rings, false);
                }
            }
        }
        // blunt cap closing the tip
        for (int i = 0; i < sides; i++) {
            double[] n0 = new double[3];
            double[] pa = new double[3];
            double[] pb = new double[3];
            double[] nb = new double[3];
            circle(ring[rings], axis[rings], rad[rings], (double) i / sides, pa, n0);
            circle(ring[rings], axis[rings], rad[rings], (double) (i + 1) / sides, pb, nb);
            double[] tip = ring[rings].clone();
            double len = Math.sqrt(axis[rings][0] * axis[rings][0] + axis[rings][1] * axis[rings][1]
                    + axis[rings][2] * axis[rings][2]);
            double[] dir = {axis[rings][0] / len, axis[rings][1] / len, axis[rings][2] / len};
            for (int k = 0; k < 3; k++) {
                // The cap point sits 0.8 of the last ring's radius past the tip along the curve's
                // direction.
                tip[k] += dir[k] * rad[rings] * 0.8;
            }
            int colour = pal.tube(1);
            b.vertex(pa, n0, colour, kind, 1.0, false);
            b.vertex(pb, nb, colour, kind, 1.0, false);
            // The tip is added twice so each cap triangle still fills a full quad group of 4.
            b.vertex(tip, dir, colour, kind, 1.0, false);
            b.vertex(tip, dir, colour, kind, 1.0, false);
        }
    }

    /** A point on a circle of the swept tube at angle fraction `f`, with its outward radial normal. */
    private static void circle(double[] centre, double[] axis, double r, double f, double[] p, double[] n) {
        double len = Math.sqrt(axis[0] * axis[0] + axis[1] * axis[1] + axis[2] * axis[2]);
        double ax = axis[0] / len;
        double ay = axis[1] / len;
        double az = axis[2] / len;
        // The helper is (0,1,0) unless the axis is mostly vertical, then (1,0,0), so the cross
        // product below never collapses.
        double ux = Math.abs(ay) < 0.9 ? 0 : 1; // any vector not parallel to the axis
        double uy = Math.abs(ay) < 0.9 ? 1 : 0;
        double uz = 0;
        double e1x = ay * uz - az * uy;
        double e1y = az * ux - ax * uz;
        double e1z = ax * uy - ay * ux;
        double l1 = Math.sqrt(e1x * e1x + e1y * e1y + e1z * e1z);
        e1x /= l1;
        e1y /= l1;
        e1z /= l1;
        // e1 = axis × helper and e2 = axis × e1 are unit vectors square to the axis and to each
        // other, spanning the ring's plane.
        double e2x = ay * e1z - az * e1y;
        double e2y = az * e1x - ax * e1z;
        double e2z = ax * e1y - ay * e1x;
        double th = f * Math.PI * 2;
        double c = Math.cos(th);
        double sn = Math.sin(th);
        n[0] = c * e1x + sn * e2x;
        n[1] = c * e1y + sn * e2y;
        n[2] = c * e1z + sn * e2z;
        p[0] = centre[0] + n[0] * r;
        p[1] = centre[1] + n[1] * r;
        p[2] = centre[2] + n[2] * r;
    }

    /** Rest-space centre of the eye ball at the stalk tip, as `eye` places it. */
    public static double[] eyeCentre(SlugShape s, int side) {
        double x = side * s.stalk.x();
        double z = s.frontZ(x, s.stalk.y());
        if (Double.isNaN(z)) {
            z = s.halfL;
        }
        double[] baseP = {x, s.stalk.y(), z - 0.5};
        return new double[]{baseP[0] + side * s.stalk.tipDx(), baseP[1] + s.stalk.tipDy(), baseP[2] + s.stalk.tipDz()};
    }

    /** The eye ball around its own centre, plus a small square catchlight just above the surface. */
    private static void eye(SlugShape s, SlugPalette pal, Builder b, int side, int level) {
        double[] c = eyeCentre(s, side);
        double r = s.eyeRadius;
        int nu = level == 0 ? 12 : 8;
        int nv = level == 0 ? 8 : 5;
        byte kind = side > 0 ? EYE_BALL_L : EYE_BALL_R;
        int colour = pal.eyeColour();
        for (int j = 0; j < nv; j++) {
            for (int i = 0; i < nu; i++) {
                int[] ii = {i, i + 1, i + 1, i};
                int[] jj = {j, j, j + 1, j + 1};
                for (int k = 0; k < 4; k++) {
                    double th = (double) ii[k] / nu * Math.PI * 2;
                    // Latitude runs from -π/2 to π/2, so the first and last rows meet at the poles
                    // as degenerate quads.
                    double ph = ((double) jj[k] / nv - 0.5) * Math.PI;
                    double[] n = {Math.cos(ph) * Math.cos(th), Math.sin(ph), Math.cos(ph) * Math.sin(th)};
                    double[] p = {c[0] + n[0] * r, c[1] + n[1] * r, c[2] + n[2] * r};
                    // The eye ball takes its stalk's kind at weight 1, so it moves by the same
                    // offset as the stalk tip.
                    b.vertex(p, n, colour, kind, 1.0, false);
                }
            }
        }
        // catchlight, parked up-forward on the surface
        double[] n = norm(0.35 * side * -1, 0.45, 0.82);
        double[] u = norm(0, 0, 1);
        // right = n × (0,0,1) and up = n × right give the square's edges, lying flat against the
        // ball.
        double[] right = norm(n[1] * u[2] - n[2] * u[1], n[2] * u[0] - n[0] * u[2], n[0] * u[1] - n[1] * u[0]);
        double[] up = {n[1] * right[2] - n[2] * right[1], n[2] * right[0] - n[0] * right[2],
                n[0] * right[1] - n[1] * right[0]};
        double h = r * 0.24;
        int shine = pal.shineColour();
        double[][] corner = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
        for (double[] q : corner) {
            // Offset to 1.01 of the radius so the square sits just outside the ball's surface
            // instead of inside it.
            double[] p = {c[0] + n[0] * r * 1.01 + right[0] * q[0] * h + up[0] * q[1] * h,
                    c[1] + n[1] * r * 1.01 + right[1] * q[0] * h + up[1] * q[1] * h,
                    c[2] + n[2] * r * 1.01 + right[2] * q[0] * h + up[2] * q[1] * h};
            b.vertex(p, n, shine, kind, 1.0, true);
        }
    }

    private static double[] norm(double x, double y, double z) {
        double l = Math.sqrt(x * x + y * y + z * z);
        // Near-zero input returns (0,0,1) instead of dividing by a tiny length.
        return l < 1e-9 ? new double[]{0, 0, 1} : new double[]{x / l, y / l, z / l};
    }

    /** The mouth line, a curved strip hugging the front of the body. */
    private static void mouth(SlugShape s, SlugPalette pal, Builder b, int n) {
        int colour = pal.mouthColour();
        double half = s.mouthWidth / 2.0;
        // upper and lower edge of the strip, half the thickness above and below the mouth curve
        double[][] top = new double[n + 1][];
        double[][] bot = new double[n + 1][];
        for (int i = 0; i <= n; i++) {
            double x = -half + 2 * half * i / n;
            // A parabola lifted by `mouthLift` at both ends; at x = half / 2 the lift is a quarter
            // of it.
            double y = s.mouthY + s.mouthLift * Math.pow(x / half, 2.0);
            double z = s.frontZ(x, y);
            if (Double.isNaN(z)) {
                z = s.halfL;
            }
            // The extra 0.04 sets the strip just in front of the face surface.
            top[i] = new double[]{x, y + s.mouthThickness / 2, s.frontZ(x, y + s.mouthThickness / 2) + 0.04};
            bot[i] = new double[]{x, y - s.mouthThickness / 2, s.frontZ(x, y - s.mouthThickness / 2) + 0.04};
            if (Double.isNaN(top[i][2])) {
                // When an edge misses the face, the centre line's depth is used for it.
                top[i][2] = z + 0.04;
            }
            if (Double.isNaN(bot[i][2])) {
                bot[i][2] = z + 0.04;
            }
        }
        double[] nn = norm(0, 0.25, 0.97); // faces mostly forward
        for (int i = 0; i < n; i++) {
            // Each segment goes bottom-left, bottom-right, top-right, top-left, one quad per step.
            b.vertex(bot[i], nn, colour, STATIC, 0, false);
            b.vertex(bot[i + 1], nn, colour, STATIC, 0, false);
            b.vertex(top[i + 1], nn, colour, STATIC, 0, false);
            b.vertex(top[i], nn, colour, STATIC, 0, false);
        }
    }
}

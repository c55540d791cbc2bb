package dev.zendera.colossi.client.slug;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Every number that defines the bundled limax's shape and colour, read from {@code limax/shape.json}.
 *
 * <p>The body is a deformed superellipsoid dome (+y up, +z toward the head; {@code u} around,
 * {@code v} base to apex), with a flared sole, a head and tail bump and a back ridge, plus eye-stalks,
 * feelers and a mouth.</p>
 */
public final class SlugShape {

    /** Classpath location of the shape file. */
    public static final String RESOURCE = "/assets/colossi/limax/shape.json";

    // ---- dome ----
    final double halfW, halfL, height, planExp;
    final double foot, footH, profileExp;

    // ---- deformation bumps ----
    final double headReach, headRise, headCentreY, headSigmaX, headSigmaY, headLean;
    final double tailLength, tailSigmaX, tailSigmaY, tailNarrow, tailProfile;
    final double soleHeight, soleFlare;
    final double ridgeWidth, ridgeHeight;

    // ---- stalks ----
    public final Tube stalk, feeler;
    public final double eyeRadius;

    // ---- mouth ----
    public final double mouthY, mouthWidth, mouthThickness, mouthLift;

    // ---- level of detail (two values per LOD) ----
    public final int[][] lod;

    private final JsonObject root;

    private double[] frontGrid; // lazily built front-silhouette heightmap

    /** One stalk: where it stands, where its tip rests at rest, and its radii. */
    public record Tube(double x, double y, double tipDx, double tipDy, double tipDz, double r0, double r1) {}

    private SlugShape(JsonObject o) {
        root = o;
        JsonObject d = o.getAsJsonObject("dome");
        halfW = d.get("half_w").getAsDouble();
        halfL = d.get("half_l").getAsDouble();
        height = d.get("height").getAsDouble();
        planExp = d.get("plan_exp").getAsDouble();
        foot = d.get("foot").getAsDouble();
        footH = d.get("foot_h").getAsDouble();
        profileExp = d.get("profile_exp").getAsDouble();

        JsonObject h = o.getAsJsonObject("head");
        headReach = h.get("reach").getAsDouble();
        headRise = h.get("rise").getAsDouble();
        headCentreY = h.get("centre_y").getAsDouble();
        headSigmaX = h.get("sigma_x").getAsDouble();
        headSigmaY = h.get("sigma_y").getAsDouble();
        headLean = h.get("lean").getAsDouble();

        JsonObject t = o.getAsJsonObject("tail");
        tailLength = t.get("length").getAsDouble();
        tailSigmaX = t.get("sigma_x").getAsDouble();
        tailSigmaY = t.get("sigma_y").getAsDouble();
        tailNarrow = t.get("narrow").getAsDouble();
        // Only the tail profile is optional, defaulting to 2; any other missing key fails the
        // load.
        tailProfile = t.has("profile") ? t.get("profile").getAsDouble() : 2.0;

        JsonObject s = o.getAsJsonObject("sole");
        soleHeight = s.get("height").getAsDouble();
        soleFlare = s.get("flare").getAsDouble();

        JsonObject r = o.getAsJsonObject("ridge");
        ridgeWidth = r.get("width").getAsDouble();
        ridgeHeight = r.get("height").getAsDouble();

        stalk = tube(o.getAsJsonObject("stalk"));
        feeler = tube(o.getAsJsonObject("feeler"));
        eyeRadius = o.getAsJsonObject("stalk").get("eye").getAsDouble();

        JsonObject m = o.getAsJsonObject("mouth");
        mouthY = m.get("y").getAsDouble();
        mouthWidth = m.get("width").getAsDouble();
        mouthThickness = m.get("thickness").getAsDouble();
        mouthLift = m.get("corner_lift").getAsDouble();

        JsonArray l = o.getAsJsonArray("lod");
        // Each entry needs at least two ints; extras are ignored.
        lod = new int[l.size()][2];
        for (int i = 0; i < l.size(); i++) {
            lod[i][0] = l.get(i).getAsJsonArray().get(0).getAsInt();
            lod[i][1] = l.get(i).getAsJsonArray().get(1).getAsInt();
        }
    }

    private static Tube tube(JsonObject o) {
        return new Tube(
                o.get("x").getAsDouble(),
                o.get("y").getAsDouble(),
                o.get("tip_dx").getAsDouble(),
                o.get("tip_dy").getAsDouble(),
                o.get("tip_dz").getAsDouble(),
                o.get("r0").getAsDouble(),
                o.get("r1").getAsDouble());
    }

    // ---- loading ----

    private static SlugShape loaded;

    /**
     * Parsed once per process. A failed load is not cached, so the next call tries again.
     */
    public static synchronized SlugShape load() {
        if (loaded == null) {
            try (InputStream in = SlugShape.class.getResourceAsStream(RESOURCE)) {
                if (in == null) throw new IllegalStateException("missing resource " + RESOURCE);
                loaded = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return loaded;
    }

    public static SlugShape parse(String json) {
        return new SlugShape(JsonParser.parseString(json).getAsJsonObject());
    }

    JsonObject palettes() {
        return root.getAsJsonObject("palettes");
    }

    // ---- geometry ----

    private static double smooth(double a, double b, double x) {
        // Smoothstep: 0 at or below a, 1 at or above b, 0.5 halfway.
        double t = Math.max(0, Math.min(1, (x - a) / (b - a)));
        return t * t * (3 - 2 * t);
    }

    /** Horizontal radius fraction at height {@code y}: a broad skirt above the ground, then a dome. */
    public double fraction(double y) {
        // y is clamped to [0, height], so points off the dome take the edge values.
        y = Math.max(0, Math.min(height, y));
        if (y <= footH) {
            // A cosine ease from foot at y = 0 to 1 at footH: with foot 0.6, halfway gives 0.8.
            double t = y / footH;
            return foot + (1 - foot) * (1 - Math.cos(Math.PI * t)) / 2;
        }
        double t = (y - footH) / (height - footH);
        // Superellipse profile from 1 at footH down to 0 at the apex.
        return Math.pow(1 - Math.pow(t, profileExp), 1 / profileExp);
    }

    /** Bare superellipsoid point from two parameters in [0,1): {@code u} around, {@code v} base to apex. */
    public double[] dome(double u, double v) {
        double phi = u * Math.PI * 2;
        // sin spacing crowds rows toward the apex, where the radius changes fastest: v = 0.5 gives
        // about 0.707 of height.
        double y = height * Math.sin(v * Math.PI * 0.5);
        double f = fraction(y);
        double a = halfW * f, c = halfL * f;
        // At the apex the plan radius is zero, and the pow below would divide by it.
        if (a < 1e-9 || c < 1e-9) return new double[] {0, y, 0};
        double cs = Math.cos(phi), sn = Math.sin(phi);
        // Polar radius of a superellipse with semi-axes a and c; planExp 2 gives an ellipse.
        double r = Math.pow(Math.pow(Math.abs(cs) / a, planExp) + Math.pow(Math.abs(sn) / c, planExp), -1 / planExp);
        return new double[] {r * cs, y, r * sn};
    }

    /**
     * Final surface point: the dome with sole flare, head and tail bumps and the back ridge applied.
     * Written into {@code out[3]}.
     */
    public void point(double u, double v, double[] out) {
        double[] p = dome(u, v);
        double x = p[0], y = p[1], z = p[2];

        // The flare is full at y = 0 and fades out by soleHeight. It pushes outward along the
        // normalised plan direction; r guards the axis.
        if (y < soleHeight) {
            double w = smooth(0, 1, 1 - y / soleHeight);
            double r = Math.hypot(x / halfW, z / halfL);
            if (r > 1e-6) {
                x += soleFlare * w * (x / halfW) / r;
                z += soleFlare * w * (z / halfL) / r;
            }
        }

        // The head bump ramps in over z from 0 to 5, so the rear half is untouched.
        double front = smooth(0, 5, z);
        if (front > 0) {
            double g =
                    Math.exp(-sq(x / headSigmaX)) * Math.exp(-sq((y - headCentreY) / headSigmaY)) * front;
            double lean = 1 + headLean * (y - headCentreY);
            // lean is floored at 0.2, so the reach never reverses below the head centre.
            z += headReach * g * Math.max(0.2, lean);
            y += headRise * g;
        }

        // This uses z after the head push, so a point the head moved forward gets no tail effect.
        double rear = smooth(0, 5, -z);
        if (rear > 0) {
            double t = Math.exp(-Math.pow(Math.abs(x / tailSigmaX), tailProfile))
                    * Math.exp(-sq(y / tailSigmaY))
                    * rear;
            z -= tailLength * t;
            // At full weight, x shrinks by the factor (1 - tailNarrow).
            x *= (1 - tailNarrow * t);
        }

        // The ridge is weighted at the already deformed point.
        y += ridgeHeight * ridgeWeight(x, y, z);
        out[0] = x;
        out[1] = y;
        out[2] = z;
    }

    /**
     * Weight of the back ridge at a point, in {@code [0, 1]}. It falls off across {@code x} and, toward the
     * front, fades in only near the top of the back.
     */
    public double ridgeWeight(double x, double y, double z) {
        double band = Math.exp(-sq(x / (ridgeWidth * 0.5)));
        return z > 0 ? band * smooth(8, 11, y) : band;
    }

    private static double sq(double v) {
        return v * v;
    }

    /** Surface normal by finite differences of {@link #point}, oriented away from the centre. */
    public void normal(double u, double v, double[] out) {
        // v is kept off 0 and 1 so v ± ev stays in [0, 1]. u needs no clamp, since the cos and sin
        // in dome wrap it.
        double eu = 1e-3, ev = 1e-3;
        v = Math.min(0.998, Math.max(0.002, v));
        double[] a = new double[3], b = new double[3], c = new double[3], d = new double[3];
        point(u + eu, v, a);
        point(u - eu, v, b);
        point(u, v + ev, c);
        point(u, v - ev, d);
        double[] du = {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
        double[] dv = {c[0] - d[0], c[1] - d[1], c[2] - d[2]};
        double nx = du[1] * dv[2] - du[2] * dv[1];
        double ny = du[2] * dv[0] - du[0] * dv[2];
        double nz = du[0] * dv[1] - du[1] * dv[0];
        double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A degenerate cross product falls back to straight up.
        if (len < 1e-12) {
            out[0] = 0;
            out[1] = 1;
            out[2] = 0;
            return;
        }
        nx /= len;
        ny /= len;
        nz /= len;
        double[] p = new double[3];
        point(u, v, p);
        // The normal is flipped if it points toward (0, 0.35 height, 0).
        double cy = height * 0.35; // interior reference point
        if (nx * p[0] + ny * (p[1] - cy) + nz * p[2] < 0) {
            nx = -nx;
            ny = -ny;
            nz = -nz;
        }
        out[0] = nx;
        out[1] = ny;
        out[2] = nz;
    }

    // ---- interior test, by table ----

    /** Resolution of the front-silhouette table. */
    private static final int FRONT_NX = 160, FRONT_NY = 120;

    /**
     * The largest front-facing surface {@code z} among the table cells around {@code (x, y)}, or
     * {@code NaN} where none of them is covered.
     */
    public synchronized double frontZ(double x, double y) {
        if (frontGrid == null) buildFront();
        // x maps [-halfW, halfW] to columns 0 to 159, and y maps [0, height + 2] to rows 0 to 119.
        // The extra 2 lets bumped points above height still land in the table.
        double fx = (x + halfW) / (2 * halfW) * (FRONT_NX - 1);
        double fy = y / (height + 2) * (FRONT_NY - 1);
        int ix = (int) Math.round(fx), iy = (int) Math.round(fy);
        double best = Double.NaN;
        // The 3x3 neighbourhood covers gaps between sampled cells.
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++) {
                int jx = ix + dx, jy = iy + dy;
                if (jx < 0 || jy < 0 || jx >= FRONT_NX || jy >= FRONT_NY) continue;
                double z = frontGrid[jy * FRONT_NX + jx];
                if (!Double.isNaN(z) && (Double.isNaN(best) || z > best)) best = z;
            }
        return best;
    }

    /** Build the front-silhouette heightmap once by sampling the surface densely. */
    private void buildFront() {
        frontGrid = new double[FRONT_NX * FRONT_NY];
        Arrays.fill(frontGrid, Double.NaN);
        double[] p = new double[3];
        // 720 by 360 steps. j runs to nv inclusive so the apex row is sampled.
        int nu = 720, nv = 360;
        for (int j = 0; j <= nv; j++)
            for (int i = 0; i < nu; i++) {
                point((double) i / nu, (double) j / nv, p);
                // Only the front half (z > 0) is recorded.
                if (p[2] <= 0) continue;
                int ix = (int) Math.round((p[0] + halfW) / (2 * halfW) * (FRONT_NX - 1));
                int iy = (int) Math.round(p[1] / (height + 2) * (FRONT_NY - 1));
                // Points flared or bumped past the table's range are dropped.
                if (ix < 0 || iy < 0 || ix >= FRONT_NX || iy >= FRONT_NY) continue;
                int k = iy * FRONT_NX + ix;
                if (Double.isNaN(frontGrid[k]) || p[2] > frontGrid[k]) frontGrid[k] = p[2];
            }
    }

    /** Whether a point is inside the bare dome. */
    public boolean insideDome(double x, double y, double z) {
        double f = fraction(y);
        double a = halfW * f, c = halfL * f;
        // At the apex, fraction is 0 and nothing counts as inside.
        if (a <= 0 || c <= 0) return false;
        // Tests the bare dome only, with no flare, bumps or ridge.
        return Math.pow(Math.abs(x) / a, planExp) + Math.pow(Math.abs(z) / c, planExp) <= 1;
    }
}

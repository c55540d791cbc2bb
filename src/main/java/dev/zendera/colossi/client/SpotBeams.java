/*
 * Draws the beam as colour-only vertices into whatever buffer the caller supplies, four vertices
 * per side per segment. beam calls cone twice with fixed radii, growth and alpha. cone builds a
 * basis around the direction, splits the length at fade stops, and emits trapezoid walls whose
 * corners come from point.
 */
package dev.zendera.colossi.client;

import net.minecraft.class_243;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

/**
 * The searchlight's beam: two stacked open cones, a wide faint one and a
 * narrower core, both fading out toward the far end.
 */
final class SpotBeams {

    /** Sides per cone. */
    private static final int SIDES = 10;

    private SpotBeams() {
    }

    static void beam(class_4588 vc, Matrix4f m, class_243 start, class_243 dir, double length) {
        // The outer cone starts at radius 0.35 and grows 0.05 per block, so at length 30 it ends
        // at radius 1.85; the core grows from 0.14 to 0.68 over the same length.
        cone(vc, m, start, dir, length, 0.35, 0.05, 0.26f);
        cone(vc, m, start, dir, length, 0.14, 0.018, 0.34f);
    }

    /** One cone, open at both ends, fading to nothing at the far end. */
    private static void cone(class_4588 vc, Matrix4f m, class_243 start, class_243 dir,
                             double length, double r0, double growth, float alpha) {
        // A nearly vertical beam uses +X as its reference instead of +Y. This avoids crossing dir
        // with an almost parallel vector, which would give a near-zero result that cannot be
        // normalised.
        class_243 up = Math.abs(dir.field_1351) > 0.95 ? new class_243(1, 0, 0) : new class_243(0, 1, 0);
        class_243 u = dir.method_1036(up).method_1029();
        // u and v are perpendicular to dir and to each other, and together they span the circle's
        // plane.
        class_243 v = dir.method_1036(u).method_1029();
        /* fade stops along the length */
        double[] stops = {0.0, 0.25, 0.60, 1.00};
        float[] fade = {1.0f, 0.55f, 0.20f, 0.0f};
        // Three segments of 10 sides give 30 quads per cone. At length 20 the first segment runs
        // from 0 to 5 blocks, with alpha falling from 1.0 to 0.55 of the cone's alpha.
        for (int seg = 0; seg < stops.length - 1; seg++) {
            double d0 = length * stops[seg], d1 = length * stops[seg + 1];
            double rad0 = r0 + growth * d0, rad1 = r0 + growth * d1;
            for (int i = 0; i < SIDES; i++) {
                double a0 = 2 * Math.PI * i / SIDES;
                double a1 = 2 * Math.PI * (i + 1) / SIDES;
                /* one trapezoid wall per side */
                class_243 p00 = point(start, dir, u, v, d0, rad0, a0);
                class_243 p01 = point(start, dir, u, v, d0, rad0, a1);
                class_243 p10 = point(start, dir, u, v, d1, rad1, a0);
                class_243 p11 = point(start, dir, u, v, d1, rad1, a1);
                // The near edge uses this stop's fade and the far edge the next one, so alpha
                // carries on across segment joins without a step.
                vertex(vc, m, p00, alpha * fade[seg]);
                vertex(vc, m, p01, alpha * fade[seg]);
                vertex(vc, m, p11, alpha * fade[seg + 1]);
                vertex(vc, m, p10, alpha * fade[seg + 1]);
            }
        }
    }

    private static class_243 point(class_243 start, class_243 dir, class_243 u, class_243 v,
                              double along, double radius, double angle) {
        return start.method_1019(dir.method_1021(along))
                .method_1019(u.method_1021(Math.cos(angle) * radius))
                .method_1019(v.method_1021(Math.sin(angle) * radius));
    }

    private static void vertex(class_4588 vc, Matrix4f m, class_243 p, float alpha) {
        /* warm white */
        vc.method_22918(m, (float) p.field_1352, (float) p.field_1351, (float) p.field_1350)
                .method_22915(1.0f, 0.93f, 0.72f, Math.max(0.0f, alpha));
    }
}

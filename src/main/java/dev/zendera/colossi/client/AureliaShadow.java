package dev.zendera.colossi.client;

import dev.zendera.colossi.effects.ShadowMath;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.ColossusSpecies;

import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_638;

/**
 * Aurelia's ground shadow: a disc of the shadow texture laid over the terrain on a 12x12 grid, radius and strength
 * from {@link ShadowMath}.
 */
final class AureliaShadow {

    private static final class_2960 TEXTURE = class_2960.method_60656("textures/misc/shadow.png");
    private static final int CELLS = 12;
    /**
     * Lift in blocks over the sampled surface.
     */
    private static final double LIFT = 0.05;

    /** Surface heights at the cell corners; neighbouring cells share corners. */
    private static final double[][] CORNERS = new double[CELLS + 1][CELLS + 1];

    private AureliaShadow() {}

    static void draw(class_638 level, ColossusEntity entity, double ex, double ey, double ez, class_243 cam,
                     float partialTick, class_4587 matrices, class_4597 vertices) {
        ColossusSpecies sp = entity.species();
        if (sp == null) {
            return;
        }
        int bx = class_3532.method_15357(ex);
        int bz = class_3532.method_15357(ez);
        // Never force-load terrain for a shadow
        if (!level.method_8393(bx >> 4, bz >> 4)) {
            return;
        }
        double ground = level.method_8624(class_2902.class_2903.field_13197, bx, bz);
        double altitude = ey - ground;
        // Sunlight from the sun angle, dimmed by rain.
        double sun = Math.max(0, class_3532.method_15362(level.method_8442(partialTick)))
                * (1 - 0.7 * level.method_8430(partialTick));
        // The sun term runs from 1 at noon with no rain down to 0.3 in full rain.
        double strength = ShadowMath.strength(altitude, sun);
        if (strength < 0.02) {
            return;
        }
        double r = ShadowMath.radius(altitude, sp.body().deck().halfWidth());
        // The disc is split into 12 cells across; a radius of 12 gives 2-block cells.
        double step = 2 * r / CELLS;

        // Sample the surface at every cell corner.
        for (int i = 0; i <= CELLS; i++) {
            for (int j = 0; j <= CELLS; j++) {
                // The corner heights are written to a static array shared by every draw and
                // overwritten each time. The padding is half a cell, so the samples reach halfway
                // towards the neighbouring corners.
                CORNERS[i][j] = surface(level, ex - r + i * step, ez - r + j * step, step * 0.5);
            }
        }

        class_4588 vc = vertices.getBuffer(class_1921.method_23580(TEXTURE));
        matrices.method_23760().method_23761();

        for (int i = 0; i < CELLS; i++) {
            for (int j = 0; j < CELLS; j++) {
                // Cell centre relative to the entity, used for the disc test.
                double cx = -r + (i + 0.5) * step;
                double cz = -r + (j + 0.5) * step;
                // Only cells whose centre lies inside the disc.
                if (cx * cx + cz * cz > r * r) {
                    // Cells on the rim are dropped whole, so the disc edge is stepped at cell
                    // size.
                    continue;
                }
                double a = CORNERS[i][j];
                double b = CORNERS[i + 1][j];
                double c = CORNERS[i + 1][j + 1];
                double d = CORNERS[i][j + 1];
                // A corner over unloaded terrain drops the whole cell.
                if (Double.isNaN(a) || Double.isNaN(b) || Double.isNaN(c) || Double.isNaN(d)) {
                    continue;
                }

                // Positions are relative to the camera.
                float x0 = (float) (ex - r + i * step - cam.field_1352);
                float x1 = (float) (ex - r + (i + 1) * step - cam.field_1352);
                float z0 = (float) (ez - r + j * step - cam.field_1350);
                float z1 = (float) (ez - r + (j + 1) * step - cam.field_1350);
                // UVs span the texture across the whole disc.
                float u0 = (float) (i / (double) CELLS);
                float u1 = (float) ((i + 1) / (double) CELLS);
                float v0 = (float) (j / (double) CELLS);
                float v1 = (float) ((j + 1) / (double) CELLS);

                // Each vertex takes its own corner height, so the quad follows the terrain slope.
                vertex(vc, matrices, x0, (float) (a - cam.field_1351), z0, u0, v0, (float) strength);
                vertex(vc, matrices, x1, (float) (b - cam.field_1351), z0, u1, v0, (float) strength);
                vertex(vc, matrices, x1, (float) (c - cam.field_1351), z1, u1, v1, (float) strength);
                vertex(vc, matrices, x0, (float) (d - cam.field_1351), z1, u0, v1, (float) strength);
            }
        }
    }

    /** Highest loaded surface under a point and four padded neighbours, lifted slightly against z-fighting;
     * NaN when none of them is loaded. */
    private static double surface(class_638 level, double cx, double cz, double pad) {
        // NaN marks that no column has been seen yet.
        double top = Double.NaN;
        int[] px = { class_3532.method_15357(cx) };
        int[] pz = { class_3532.method_15357(cz) };
        // Centre, then west/east/north/south padded samples.
        for (int k = 0; k < 5; k++) {
            // k runs 0 for the centre, 1 for -x, 2 for +x, 3 for -z and 4 for +z.
            int sx = k == 1 ? class_3532.method_15357(cx - pad) : k == 2 ? class_3532.method_15357(cx + pad) : px[0];
            int sz = k == 3 ? class_3532.method_15357(cz - pad) : k == 4 ? class_3532.method_15357(cz + pad) : pz[0];
            // Skip columns in unloaded chunks.
            if (!level.method_8393(sx >> 4, sz >> 4)) {
                continue;
            }
            double h = level.method_8624(class_2902.class_2903.field_13197, sx, sz);
            if (Double.isNaN(top) || h > top) {
                top = h;
            }
        }
        // NaN is returned unlifted, which makes the caller drop the cell.
        return Double.isNaN(top) ? top : top + LIFT;
    }

    private static void vertex(class_4588 vc, class_4587 matrices, float x, float y, float z, float u, float v,
                               float alpha) {
        // Fixed light value with an upward normal.
        vc.method_56824(matrices.method_23760(), x, y, z).method_22915(1, 1, 1, alpha).method_22913(u, v)
                .method_22922(class_4608.field_21444).method_60803(0x00F000F0).method_60831(matrices.method_23760(), 0, 1, 0);
    }
}

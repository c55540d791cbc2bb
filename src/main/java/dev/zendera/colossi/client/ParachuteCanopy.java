/*
 * Draws a six-gore canopy and six cords above a player, but only while that player has the checked
 * effect at amplifier exactly 4. The rim is a regular hexagon of radius 2.2 at height 4.4 with its
 * apex 0.5 higher; each gore is a quad with the apex repeated, so it renders as a triangle. Cords
 * run from every rim corner to one of two points at height 1.4 beside the player, each as two
 * crossed ribbons like the lift cables.
 */
package dev.zendera.colossi.client;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

/**
 * Draws a hexagonal parachute canopy above a player carrying the canopy
 * effect at amplifier 4, with cords running down to the player.
 */
public final class ParachuteCanopy {
    private static final float RADIUS = 2.2f;
    private static final float RIM = 4.4f, DOME = 0.5f;
    private static final float[][] COLOURS = {{0.72f, 0.60f, 0.95f}, {0.90f, 0.50f, 0.85f}};
    private static final float CORD = 0.025f;

    private ParachuteCanopy() {
    }

    public static void onRender(class_1657 player, class_4587 pose,
                                class_4597 buffers, int packedLight) {
        class_1293 effect = player.method_6112(class_1294.field_5906);
        // Any other amplifier, or no effect, draws nothing.
        if (effect == null || effect.method_5578() != 4) return;
        class_4588 vc = buffers.getBuffer(class_1921.method_23587());
        Matrix4f mat = pose.method_23760().method_23761();
        int light = packedLight;
        // Six gores: dome apex -> rim edge, alternating between two colours.
        float[][] rim = new float[6][2];
        for (int i = 0; i < 6; i++) {
            // Corners sit 60 degrees apart; corner 1 lands at about (1.1, 1.905).
            double a = Math.PI / 3 * i;
            rim[i][0] = (float) (Math.cos(a) * RADIUS);
            rim[i][1] = (float) (Math.sin(a) * RADIUS);
        }
        for (int i = 0; i < 6; i++) {
            // With six gores the alternation also holds across the wrap from gore 5 back to gore
            // 0.
            float[] paint = COLOURS[i % 2];
            float[] p0 = rim[i], p1 = rim[(i + 1) % 6];
            // The apex is emitted first and last, so the four-vertex quad collapses into the
            // triangle apex, p0, p1.
            vertex(vc, mat, light, paint, 0, RIM + DOME, 0);
            vertex(vc, mat, light, paint, p0[0], RIM, p0[1]);
            vertex(vc, mat, light, paint, p1[0], RIM, p1[1]);
            vertex(vc, mat, light, paint, 0, RIM + DOME, 0);
        }
        // One cord per rim corner down to the player's side, two strokes each.
        for (int i = 0; i < 6; i++) {
            // Corners 0, 1 and 5 have positive x and tie to x 0.3; corners 2, 3 and 4 tie to x
            // -0.3, so no corner's cosine hits exactly zero.
            float cx = rim[i][0] > 0 ? 0.3f : -0.3f;
            quad(vc, mat, light, rim[i][0], RIM, rim[i][1], cx, 1.4f, 0, CORD, 0f);
            quad(vc, mat, light, rim[i][0], RIM, rim[i][1], cx, 1.4f, 0, 0f, CORD);
        }
    }

    private static void vertex(class_4588 vc, Matrix4f mat, int light, float[] c,
                               float x, float y, float z) {
        vc.method_22918(mat, x, y, z).method_22915(c[0], c[1], c[2], 1f).method_60803(light);
    }

    private static final float[] CORD_COLOUR = {0.85f, 0.82f, 0.74f};

    /**
     * Same corner order as the lift cables: top minus, top plus, bottom plus, bottom minus.
     */
    private static void quad(class_4588 vc, Matrix4f mat, int light,
                             float tx, float ty, float tz, float bx, float by, float bz, float dx, float dz) {
        vertex(vc, mat, light, CORD_COLOUR, tx - dx, ty, tz - dz);
        vertex(vc, mat, light, CORD_COLOUR, tx + dx, ty, tz + dz);
        vertex(vc, mat, light, CORD_COLOUR, bx + dx, by, bz + dz);
        vertex(vc, mat, light, CORD_COLOUR, bx - dx, by, bz - dz);
    }
}

/*
 * Draws the hanging rope as a 17-point polyline running straight down from the species' anchor by
 * the entity's rope length. Each point's x and z are offset by a sag bow, a time-based sway and a
 * speed-driven backward drift, then turned by the body yaw about the origin. The 16 segments
 * become crossed ribbons in alternating colours, and a box knot hangs from the last point. Nothing
 * is drawn for a length of 1 or less, a missing species, or a medium without a rope spec.
 */
package dev.zendera.colossi.client;

import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.MediumSpec;

import java.util.Optional;

import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

/**
 * Draws a colossus's hanging rope from the anchor of its
 * {@link MediumSpec.Air.Rope}: an animated line bent by three sines and a
 * speed-driven drift, with a knot box at the free end. Flat-ribbon quads
 * in the lightning pass, as in {@link LiftCables}.
 */
public final class RopeLine {
    private static final int PIECES = 16;
    private static final float HALF = 0.11f;
    private static final float[] DARK = {0.36f, 0.25f, 0.13f}, LIGHT = {0.58f, 0.43f, 0.24f};

    private RopeLine() {
    }

    public static void render(ColossusEntity e, float pt, class_4587 pose,
                              class_4597 buffers, int light) {
        float slack = e.ropeLength();
        ColossusSpecies species = e.species();
        if (slack <= 1 || species == null) return;
        Optional<MediumSpec.Air.Rope> rope = species.medium().ropeSpec();
        if (rope.isEmpty()) return;
        class_243 anchor = rope.get().anchor();
        float yaw = class_3532.method_17821(pt, e.field_5982, e.method_36454());
        // Age in seconds: ticks plus the partial tick, divided by 20.
        double age = (e.field_6012 + pt) / 20.0;
        // backward drift grows with speed; the bow grows with rope length
        double speed = Math.min(6.0, e.realSpeed());
        class_4588 vc = buffers.getBuffer(class_1921.method_23587());
        Matrix4f mat = pose.method_23760().method_23761();

        float[][] pts = new float[PIECES + 1][3];
        for (int i = 0; i <= PIECES; i++) {
            // t runs from 0 at the anchor to 1 at the free end.
            double t = i / (double) PIECES;
            // sag (sin π·t), sway, and velocity drift (~t²: the free end
            // trails most, the anchored end stays put)
            double x = anchor.field_1352 + 0.12 * Math.sin(Math.PI * t) * Math.min(1, slack / 60.0)
                    + 0.08 * t * Math.sin(age * 1.3 + t * 2.0);
            // The drift pulls toward -z by speed times 0.15 times t squared; at speed 6 and length
            // 60 (factor capped at 1.5) the free end trails 1.35.
            double z = anchor.field_1350 - speed * 0.15 * t * t * Math.min(1.5, slack / 40.0)
                    + 0.06 * t * Math.sin(age * 0.9);
            pts[i][0] = (float) Locomotion.worldX(0, yaw, x, z);
            // Height falls linearly, so the last point sits exactly the rope length below the
            // anchor.
            pts[i][1] = (float) (anchor.field_1351 - slack * t);
            pts[i][2] = (float) Locomotion.worldZ(0, yaw, x, z);
        }
        for (int i = 0; i < PIECES; i++) {
            // Colours alternate by segment index, giving a striped rope.
            float[] c = i % 2 == 0 ? DARK : LIGHT;
            quad(vc, mat, light, pts[i], pts[i + 1], HALF, 0f, c);
            quad(vc, mat, light, pts[i], pts[i + 1], 0f, HALF, c);
        }
        // a knot box at the free end
        knot(vc, mat, light, pts[PIECES]);
    }

    private static void quad(class_4588 vc, Matrix4f m, int light,
                             float[] a, float[] b, float dx, float dz, float[] c) {
        vc.method_22918(m, a[0] - dx, a[1], a[2] - dz).method_22915(c[0], c[1], c[2], 1f).method_60803(light);
        vc.method_22918(m, a[0] + dx, a[1], a[2] + dz).method_22915(c[0], c[1], c[2], 1f).method_60803(light);
        vc.method_22918(m, b[0] + dx, b[1], b[2] + dz).method_22915(c[0], c[1], c[2], 1f).method_60803(light);
        vc.method_22918(m, b[0] - dx, b[1], b[2] - dz).method_22915(c[0], c[1], c[2], 1f).method_60803(light);
    }

    private static void knot(class_4588 vc, Matrix4f m, int light, float[] p) {
        // A box 0.5 wide and 0.8 tall whose top face sits at the rope's end point, so it hangs
        // below the rope.
        float s = 0.25f, h = 0.8f;
        float x0 = p[0] - s, x1 = p[0] + s, y0 = p[1] - h, y1 = p[1], z0 = p[2] - s, z1 = p[2] + s;
        float[] c = DARK;
        // The four sides use the dark colour; the bottom and top faces below use the light one.
        face(vc, m, light, c, x0, y0, z0, x1, y0, z0, x1, y1, z0, x0, y1, z0);
        face(vc, m, light, c, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
        face(vc, m, light, c, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
        face(vc, m, light, c, x1, y0, z0, x1, y0, z1, x1, y1, z1, x1, y1, z0);
        face(vc, m, light, LIGHT, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
        face(vc, m, light, LIGHT, x0, y1, z0, x1, y1, z0, x1, y1, z1, x0, y1, z1);
    }

    /**
     * Expects exactly twelve values, the xyz of four corners in drawing order.
     */
    private static void face(class_4588 vc, Matrix4f m, int light, float[] c, float... v) {
        for (int i = 0; i < 4; i++) {
            vc.method_22918(m, v[3 * i], v[3 * i + 1], v[3 * i + 2]).method_22915(c[0], c[1], c[2], 1f).method_60803(light);
        }
    }
}

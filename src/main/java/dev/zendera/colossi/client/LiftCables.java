/*
 * Draws each lift cable as a straight cord between its top point and the matching point on the
 * risen cabin. Tops and bottoms are paired by list index, both turned by the interpolated body yaw
 * about the entity origin, and each pair becomes two crossed ribbon quads in one buffer. Nothing
 * is drawn while the rise is NaN or the two lists differ in length.
 */
package dev.zendera.colossi.client;

import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.species.ColossusLift;

import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

/**
 * Renders an operating Colossus's lift cables: one cord per cable pair,
 * from its top point down to the matching point on the risen cabin, drawn
 * as two crossed flat-ribbon quads.
 */
public final class LiftCables {
    private static final float R = 0.36f, G = 0.26f, B = 0.14f; // worn iron rope
    private static final float HALF_WIDTH = 0.03f;

    private LiftCables() {
    }

    public static void render(ColossusEntity e, ColossusLift lift, float pt,
                              class_4587 pose, class_4597 buffers, int light) {
        // A NaN rise stops drawing before any vertex is emitted; the size check keeps the index
        // pairing from running off the shorter list.
        double cabinY = e.liftRise(pt);
        if (Double.isNaN(cabinY) || lift.cableTop().size() != lift.cableBottom().size()) return;
        float yaw = class_3532.method_17821(pt, e.field_5982, e.method_36454());
        class_4588 vc = buffers.getBuffer(class_1921.method_23587()); // lightning pass
        Matrix4f mat = pose.method_23760().method_23761();

        for (int i = 0; i < lift.cableTop().size(); i++) {
            class_243 top = lift.cableTop().get(i);
            // The cabin end is the dock raised by the current rise plus the per-cable offset; for
            // example dock (0, 2, 0), rise 5 and offset (1, 0, -1) give (1, 7, -1).
            class_243 bottom = lift.dock().method_1031(0, cabinY, 0)
                    .method_1019(lift.cableBottom().get(i));
            // Only x and z go through the yaw rotation, about origin 0; heights are used
            // unrotated.
            float tx = (float) Locomotion.worldX(0, yaw, top.field_1352, top.field_1350);
            float tz = (float) Locomotion.worldZ(0, yaw, top.field_1352, top.field_1350);
            float bx = (float) Locomotion.worldX(0, yaw, bottom.field_1352, bottom.field_1350);
            float bz = (float) Locomotion.worldZ(0, yaw, bottom.field_1352, bottom.field_1350);
            // One ribbon is widened along x and the other along z, so a cord 0.06 wide stays
            // visible from any horizontal angle.
            quad(vc, mat, light, tx, (float) top.field_1351, tz, bx, (float) bottom.field_1351, bz, HALF_WIDTH, 0f);
            quad(vc, mat, light, tx, (float) top.field_1351, tz, bx, (float) bottom.field_1351, bz, 0f, HALF_WIDTH);
        }
    }

    private static void quad(class_4588 vc, Matrix4f mat, int light,
                             float tx, float ty, float tz, float bx, float by, float bz, float dx, float dz) {
        // The width offset is along a fixed world axis, not perpendicular to the cord, so a cord
        // running along that same axis shows its ribbon edge-on.
        vc.method_22918(mat, tx - dx, ty, tz - dz).method_22915(R, G, B, 1f).method_60803(light);
        vc.method_22918(mat, tx + dx, ty, tz + dz).method_22915(R, G, B, 1f).method_60803(light);
        vc.method_22918(mat, bx + dx, by, bz + dz).method_22915(R, G, B, 1f).method_60803(light);
        vc.method_22918(mat, bx - dx, by, bz - dz).method_22915(R, G, B, 1f).method_60803(light);
    }
}

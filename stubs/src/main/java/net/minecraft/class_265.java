// Stand-in for Minecraft's VoxelShape (intermediary class_265): a union of boxes in block-local coordinates (0..1).
package net.minecraft;

import java.util.List;

public final class class_265 {
    final List<double[]> boxes;

    class_265(List<double[]> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    boolean isFullCube() {
        // Only a single box of exactly 0..1 counts here, where Minecraft also counts several boxes
        // that together fill the cube.
        return boxes.size() == 1 && java.util.Arrays.equals(boxes.get(0), new double[] {0, 0, 0, 1, 1, 1});
    }

    /** Ray from a to b (world coordinates, shape placed at pos): fraction of the nearest entry and its face, or null. */
    Object[] raycast(class_243 a, class_243 b, class_2338 pos) {
        Object[] best = null;
        for (double[] box : boxes) {
            double t0 = 0, t1 = 1;
            class_2350 face = null;
            double[] from = {a.field_1352 - pos.method_10263(), a.field_1351 - pos.method_10264(), a.field_1350 - pos.method_10260()};
            double[] d = {b.field_1352 - a.field_1352, b.field_1351 - a.field_1351, b.field_1350 - a.field_1350};
            class_2350[][] faces = {{class_2350.field_11039, class_2350.field_11034}, {class_2350.field_11033, class_2350.field_11036},
                    {class_2350.field_11043, class_2350.field_11035}};
            boolean miss = false;
            for (int k = 0; k < 3 && !miss; k++) {
                if (Math.abs(d[k]) < 1e-12) {
                    miss = from[k] < box[k] || from[k] > box[k + 3];
                    continue;
                }
                double ta = (box[k] - from[k]) / d[k], tb = (box[k + 3] - from[k]) / d[k];
                class_2350 fa = d[k] > 0 ? faces[k][0] : faces[k][1];
                if (ta > tb) { double s = ta; ta = tb; tb = s; }
                if (ta > t0) { t0 = ta; face = fa; }
                t1 = Math.min(t1, tb);
                miss = t0 > t1;
            }
            // A ray that starts inside a box gets no face, so that box is skipped, where Minecraft
            // reports a hit at the start point.
            if (!miss && face != null && (best == null || t0 < (double) best[0])) best = new Object[] {t0, face};
        }
        return best;
    }
}

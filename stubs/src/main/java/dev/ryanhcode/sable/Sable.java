// Stand-in for Sable's entry point: HELPER finds the sub-level whose plot holds a block position, and the
// sub-level an entity stands on (the plot block under its feet, seen through the pose, is not air), and where a
// plot position stands in the world: a sub-level carries what stands in its plot along with it.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;

public final class Sable {
    public static final Sable HELPER = new Sable();

    private Sable() {
    }

    public SubLevel getContaining(class_1937 level, class_2338 pos) {
        ServerSubLevelContainer container = SubLevelContainer.existing(level);
        if (container != null) for (SubLevel sub : container.getAllSubLevels()) {
            if (((ServerSubLevel) sub).getPlot().contains(pos)) return sub;
        }
        return null;
    }

    /** Where pos stands in the world: through the pose of the sub-level whose plot holds it, else pos itself. */
    public class_243 projectOutOfSubLevel(class_1937 level, class_243 pos) {
        SubLevel sub = getContaining(level, class_2338.method_49638(pos));
        return sub == null ? pos : sub.logicalPose().transformPosition(pos);
    }

    public SubLevel getTrackingSubLevel(class_1297 entity) {
        ServerSubLevelContainer container = SubLevelContainer.existing(entity.method_37908());
        if (container != null) for (SubLevel sub : container.getAllSubLevels()) {
            class_243 p = sub.logicalPose().transformPositionInverse(
                    new class_243(entity.method_23317(), entity.method_23318() - 0.5, entity.method_23321()));
            class_2338 under = class_2338.method_49637(p.field_1352, p.field_1351, p.field_1350);
            if (((ServerSubLevel) sub).getPlot().contains(under) && !entity.method_37908().method_8320(under).method_26215()) return sub;
        }
        return null;
    }
}

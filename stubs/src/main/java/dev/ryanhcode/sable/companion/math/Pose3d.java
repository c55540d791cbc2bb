// Stand-in for Sable's Pose3d: where a sub-level sits. A plot point p maps to the world as
// orientation * (p - rotationPoint) + position.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.class_243;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class Pose3d {
    private final Vector3d position = new Vector3d();
    private final Quaterniond orientation = new Quaterniond();
    private final Vector3d rotationPoint = new Vector3d();

    public Vector3d position() {
        return position;
    }

    public Quaterniond orientation() {
        return orientation;
    }

    public Vector3d rotationPoint() {
        return rotationPoint;
    }

    public class_243 transformPosition(class_243 plot) {
        Vector3d v = new Vector3d(plot.field_1352, plot.field_1351, plot.field_1350).sub(rotationPoint)
                .rotate(orientation).add(position);
        return new class_243(v.x, v.y, v.z);
    }

    public class_243 transformPositionInverse(class_243 world) {
        Vector3d v = new Vector3d(world.field_1352, world.field_1351, world.field_1350).sub(position)
                .rotate(orientation.conjugate(new Quaterniond())).add(rotationPoint);
        return new class_243(v.x, v.y, v.z);
    }
}

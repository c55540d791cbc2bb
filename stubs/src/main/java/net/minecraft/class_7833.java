// Stand-in for Minecraft's RotationAxis (intermediary class_7833): quaternion rotations about the unit axes (org.joml).
package net.minecraft;

import org.joml.Quaternionf;

@FunctionalInterface
public interface class_7833 {
    class_7833 field_40714 = rad -> new Quaternionf().rotationX(rad); // +X
    class_7833 field_40716 = rad -> new Quaternionf().rotationY(rad); // +Y
    class_7833 field_40718 = rad -> new Quaternionf().rotationZ(rad); // +Z

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}

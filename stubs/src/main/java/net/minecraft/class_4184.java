// Stand-in for Minecraft's Camera (intermediary class_4184): follows the focused entity's eyes (4 blocks back in third person) with a real rotation and direction vectors.
package net.minecraft;

import dev.ryanhcode.sable.Sable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_4184 {
    private static final Vector3f field_52123 = new Vector3f(0f, 0f, -1f); // forward at rest
    private static final Vector3f field_52124 = new Vector3f(0f, 1f, 0f);  // up at rest
    private static final Vector3f field_52125 = new Vector3f(-1f, 0f, 0f); // left at rest

    private class_243 pos = class_243.field_1353;
    private float field_18717; // pitch
    private float field_18718; // yaw
    private final Quaternionf field_21518 = new Quaternionf();
    private final Vector3f field_18714 = new Vector3f(field_52123); // forward
    private final Vector3f field_18715 = new Vector3f(field_52124); // up
    private final Vector3f field_18716 = new Vector3f(field_52125); // left

    /** Places the camera for a frame (the point Colossi's camera mixin hooks at its end). */
    public void method_19321(class_1922 area, class_1297 focused, boolean thirdPerson, boolean inverseView, float tickDelta) {
        double eye = focused.method_23320() - focused.method_23318();
        // An entity in a Sable plot is seen from where the sub-level's pose puts it in the world.
        pos = Sable.HELPER.projectOutOfSubLevel(focused.method_37908(), new class_243(lerp(tickDelta, focused.field_6014, focused.method_23317()),
                lerp(tickDelta, focused.field_6036, focused.method_23318()) + eye,
                lerp(tickDelta, focused.field_5969, focused.method_23321())));
        float yaw = focused.method_5705(tickDelta), pitch = focused.method_5695(tickDelta);
        if (thirdPerson && inverseView) {
            yaw += 180f;
            pitch = -pitch;
        }
        setRotation(yaw, pitch, 0f);
        if (thirdPerson) {
            pos = pos.method_1019(new class_243(field_18714.x, field_18714.y, field_18714.z).method_1021(-4.0));
        }
    }

    private static double lerp(float t, double from, double to) {
        return from + (to - from) * t;
    }

    /** Turns the camera; the frame sets the angles the camera events leave (roll about the view axis). */
    void setRotation(float yaw, float pitch, float roll) {
        field_18718 = yaw;
        field_18717 = pitch;
        field_21518.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), -(float) Math.toRadians(pitch), (float) Math.toRadians(roll));
        field_52123.rotate(field_21518, field_18714);
        field_52124.rotate(field_21518, field_18715);
        field_52125.rotate(field_21518, field_18716);
    }

    public float method_19330() {
        return field_18718;
    }

    public float method_19329() {
        return field_18717;
    }

    public class_243 method_19326() {
        return pos;
    }

    public void method_19327(double x, double y, double z) {
        pos = new class_243(x, y, z);
    }

    public Quaternionf method_23767() {
        return field_21518;
    }
}

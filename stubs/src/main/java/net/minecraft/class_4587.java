// Stand-in for Minecraft's MatrixStack (intermediary class_4587): a stack of pose/normal matrices (org.joml), computed for real.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.add(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    public void method_46416(float x, float y, float z) {
        stack.getLast().pose.translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        class_4665 e = stack.getLast();
        e.pose.scale(x, y, z);
        // Only the reciprocals are applied, while Minecraft also multiplies them by the inverse
        // cube root of their product.
        if (x != y || y != z) e.normal.scale(1f / x, 1f / y, 1f / z);
        else if (x < 0) e.normal.scale(-1f);
    }

    public void method_22907(Quaternionf q) {
        class_4665 e = stack.getLast();
        e.pose.rotate(q);
        e.normal.rotate(q);
    }

    public void method_22903() {
        class_4665 e = stack.getLast();
        stack.addLast(new class_4665(new Matrix4f(e.pose), new Matrix3f(e.normal)));
    }

    public void method_22909() {
        // Minecraft lets the last level be popped, but this stub throws instead.
        if (stack.size() == 1) throw new IllegalStateException("pop on an empty matrix stack");
        stack.removeLast();
    }

    public class_4665 method_23760() {
        return stack.getLast();
    }

    /** One level of the stack: the position matrix and the normal matrix. */
    public static final class class_4665 {
        final Matrix4f pose;
        final Matrix3f normal;

        class_4665(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f method_23761() {
            return pose;
        }

        public Matrix3f method_23762() {
            return normal;
        }
    }
}

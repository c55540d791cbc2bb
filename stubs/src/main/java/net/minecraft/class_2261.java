// Stand-in for Minecraft's PlantBlock (intermediary class_2261): flowers, grass and other plants; no collision, and
// they need a solid block below (see class_2680.method_26184).
package net.minecraft;

public class class_2261 extends class_2248 {
    public class_2261(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return method_9541(2, 0, 2, 14, 13, 14);
    }
}

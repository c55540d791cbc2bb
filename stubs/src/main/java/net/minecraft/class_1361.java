// Stand-in for Minecraft's LookAtEntityGoal (intermediary class_1361): a vanilla goal; never starts, head tracking is not simulated.
package net.minecraft;

public class class_1361 extends class_1352 {
    public class_1361(class_1308 mob, Class<? extends class_1309> target, float range) {
    }

    @Override
    public boolean method_6264() {
        return false;
    }
}

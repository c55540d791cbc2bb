// Stand-in for Minecraft's BreatheAirGoal (intermediary class_1342): a vanilla goal; never starts, breathing is not simulated, so the air never runs low.
package net.minecraft;

public class class_1342 extends class_1352 {
    public class_1342(class_1308 mob) {
    }

    @Override
    public boolean method_6264() {
        return false;
    }
}

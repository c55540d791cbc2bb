// Stand-in for Minecraft's DolphinJumpGoal (intermediary class_1357): a vanilla goal; never starts, jumps are not simulated (no physics).
package net.minecraft;

public class class_1357 extends class_1352 {
    public class_1357(class_1433 dolphin, int chance) {
    }

    @Override
    public boolean method_6264() {
        return false;
    }
}

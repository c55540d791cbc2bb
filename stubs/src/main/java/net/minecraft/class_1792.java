// Stand-in for Minecraft's Item (intermediary class_1792): stack size, durability and the overridable use hooks.
package net.minecraft;

import java.util.List;

public class class_1792 implements class_1935 {
    private final int maxCount;
    private final int maxDamage;

    public class_1792(class_1793 settings) {
        this.maxCount = settings.maxCount;
        this.maxDamage = settings.maxDamage;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public int method_7882() {
        return maxCount;
    }

    public int method_7841() {
        return maxDamage;
    }

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1271.method_22430(user.method_5998(hand));
    }

    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
    }

    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {
    }

    public boolean method_7878(class_1799 stack, class_1799 ingredient) {
        return false;
    }

    /** What the player looks at within reach (5 blocks), through the level's raycast. */
    protected static class_3965 method_7872(class_1937 world, class_1657 player, class_3959.class_242 fluids) {
        // Reach is fixed at 5 blocks here; vanilla instead scales by the player's block
        // interaction range attribute.
        double pitch = Math.toRadians(player.method_36455()), yaw = Math.toRadians(-player.method_36454());
        class_243 eye = new class_243(player.method_23317(), player.method_23320(), player.method_23321());
        class_243 dir = new class_243(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        return world.method_17742(new class_3959(eye, eye.method_1019(dir.method_1021(5.0)), class_3959.class_3960.field_17558, fluids, class_3726.method_16194()));
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }

    public static class class_1793 {
        private int maxCount = 64;
        private int maxDamage;

        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        /** A damageable item stacks to one. */
        public class_1793 method_7895(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxCount = 1;
            return this;
        }
    }

    /** What a tooltip may look up (nothing is needed here). */
    public interface class_9635 {
        class_9635 field_51353 = new class_9635() {
        };
    }
}

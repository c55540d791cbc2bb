// Stand-in for Minecraft's EntityNavigation (intermediary class_1408): moves a mob in a straight line toward a target (no pathfinding).
package net.minecraft;

/**
 * Unlike vanilla, starting never fails for lack of a path, and ticks set the position, bypassing
 * the move control.
 */
public class class_1408 {
    private static final double BLOCKS_PER_TICK = 0.1;

    private final class_1308 mob;
    private class_243 target;
    private double speed;

    public class_1408(class_1308 mob) {
        this.mob = mob;
    }

    public boolean method_6337(double x, double y, double z, double speed) {
        this.target = new class_243(x, y, z);
        this.speed = speed;
        return true;
    }

    public void method_6360() {
        if (target == null) return;
        double dx = target.field_1352 - mob.method_23317(), dy = target.field_1351 - mob.method_23318(), dz = target.field_1350 - mob.method_23321();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = speed * BLOCKS_PER_TICK;
        if (dist <= step) {
            mob.method_5814(target.field_1352, target.field_1351, target.field_1350);
            target = null;
            return;
        }
        mob.method_5814(mob.method_23317() + dx / dist * step, mob.method_23318() + dy / dist * step, mob.method_23321() + dz / dist * step);
        mob.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
    }
}

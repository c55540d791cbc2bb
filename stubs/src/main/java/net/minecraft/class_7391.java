// Stand-in for Minecraft's CompassAnglePredicateProvider (intermediary class_7391): the compass needle angle (0..1) toward the target the stack names.
package net.minecraft;

public class class_7391 {
    private final class_7392 target;

    public class_7391(class_7392 target) {
        this.target = target;
    }

    /** Needle angle as a fraction of a turn; spins with the world time when there is no target in this world. */
    public float method_36316(class_1799 stack, class_638 world, class_1297 holder, int seed) {
        if (world == null || holder == null) return 0f;
        class_4208 at = target.method_43220(world, stack, holder);
        if (at == null || !at.comp_2207().equals(world.method_27983())) return (world.method_8510() + seed) % 40 / 40f;
        double dx = at.comp_2208().method_10263() + 0.5 - holder.method_23317();
        double dz = at.comp_2208().method_10260() + 0.5 - holder.method_23321();
        double toward = Math.atan2(dz, dx) / (Math.PI * 2);
        double angle = 0.5 - (holder.method_36454() / 360.0 - 0.25 - toward);
        return (float) (angle - Math.floor(angle));
    }

    /** Where the compass points (CompassAnglePredicateProvider.CompassTarget). */
    @FunctionalInterface
    public interface class_7392 {
        class_4208 method_43220(class_638 world, class_1799 stack, class_1297 holder);
    }
}

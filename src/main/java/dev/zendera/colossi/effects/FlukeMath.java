package dev.zendera.colossi.effects;

/**
 * Height of a swinging arm's tip and its crossings of a surface level.
 */
public final class FlukeMath {
    private FlukeMath() {}

    /** Height of an arm's tip swung by an angle about its pivot. */
    public static double tipHeight(double pivotY, double armLength, double angleDegrees) {
        // At 0 degrees the tip is level with the pivot, and at 90 it is straight above.
        return pivotY + armLength * Math.sin(Math.toRadians(angleDegrees));
    }

    /** Direction the tip crosses the surface: -1 going down through, +1 rising out, 0 not at all. */
    public static int crossing(double previous, double now, double surface) {
        // A tip exactly at the surface counts as below it, so a tip resting there reports no
        // crossings.
        if (previous > surface && now <= surface) return -1;
        if (previous <= surface && now > surface) return 1;
        return 0;
    }
}

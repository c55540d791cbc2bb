package dev.zendera.colossi.effects;

import dev.zendera.colossi.species.DeckShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Pure schedules and positions for water effects (no Minecraft).
 */
public final class WaterEffectsMath {

    private WaterEffectsMath() {}

    /**
     * Deterministic spout schedule: fires on a 100-159 tick period derived
     * from the colossus id, offset by the id, so colossi don't spout in unison.
     */
    public static boolean spoutDue(long gameTime, int colossusId) {
        // The period is 100..159. Id 2 gives 100 + 14 = 114.
        int period = 100 + Math.floorMod(colossusId * 37, 60);
        // The 13L keeps the id offset in long arithmetic.
        return Math.floorMod(gameTime + colossusId * 13L, period) == 0;
    }

    /** Foam strength grows linearly with speed, full at 3. */
    public static double foamStrength(double speed) {
        return Math.max(0.0, Math.min(1.0, speed / 3.0));
    }

    /**
     * Bow spray points on the deck edge: none below 0.2 speed, 3 points
     * below 1, otherwise 5, keeping only points with y above 20.
     */
    public static List<double[]> bowPoints(DeckShape shape, double speed) {
        List<double[]> pts = new ArrayList<>();
        if (speed < 0.2) return pts;

        // n is at least 3, so n - 1 is never zero.
        int n = speed < 1.0 ? 3 : 5;
        for (int k = 0; k < n; k++) {
            // With n = 3, h is -0.9, 0 and 0.9.
            double h = -0.9 + 1.8 * k / (n - 1.0);
            double[] p = shape.point(h, 1.0, 12.0);

            if (p[1] > 20.0) pts.add(p);
        }
        return pts;
    }

    /**
     * The wake's V behind the stern, widening with distance; the game time
     * shifts the points back along the V over a 6-tick cycle.
     */
    public static List<double[]> wakeV(double speed, double stern, long gameTime) {
        List<double[]> pts = new ArrayList<>();
        if (speed < 0.3) return pts;

        int per = speed < 1.5 ? 4 : 8; // points per side
        double reach = 30.0 + 20.0 * Math.min(1.0, speed / 3.0);
        // The total reach is 60..80 blocks.
        reach += 30.0;

        for (int k = 0; k < per; k++) {
            // The integer % binds first, so the shift is (gameTime % 6)/6.0. With per 4 and
            // remainder 3, the first point sits at reach * 0.125.
            double back = reach * ((k + gameTime % 6 / 6.0) / per);
            // The V's half-width is 6 at the stern and grows by 0.34 per block back.
            double side = 6.0 + back * 0.34;

            pts.add(new double[] {-side, stern - back - 1});
            pts.add(new double[] {side, stern - back - 1});
        }
        return pts;
    }

    /** Bubbles along both flanks of the hull, from 0.5 speed up. */
    public static List<double[]> bubbleSpots(
            DeckShape shape, double speed, double clearance) {
        List<double[]> spots = new ArrayList<>();

        if (speed < 0.5) return spots;

        // stations every 14 blocks along each side
        for (double z = -30; z <= 40; z += 14) {
            spots.add(new double[] {-clearance, z});
            spots.add(new double[] {clearance, z});
        }
        return spots;
    }
}

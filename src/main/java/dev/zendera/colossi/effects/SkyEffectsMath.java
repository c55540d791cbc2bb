package dev.zendera.colossi.effects;

import dev.zendera.colossi.deck.AureliaFeatures;
import dev.zendera.colossi.deck.AureliaTower;

import java.util.ArrayList;
import java.util.List;

/**
 * Pure schedules and positions for the sky colossus's effects.
 */
public final class SkyEffectsMath {

    private static final int TENTACLES = 16;

    private static final double TENTACLE_R = 34.0;

    private SkyEffectsMath() {}

    /** Tower rod tips and rim rod tops. */
    public static List<double[]> rodTops() {
        List<double[]> spots = new ArrayList<>();

        // s[0] is x and s[1] is z. Tower rods come first at y 41, then rim rods at y 31.
        for (int[] s : AureliaTower.ROD_SPOTS) spots.add(new double[] {s[0], 41.0, s[1]});
        for (int[] s : AureliaFeatures.rimRodSpots()) spots.add(new double[] {s[0], 31.0, s[1]});
        return spots;
    }

    /** The sixteen tentacle tips on a circle in the deck plane. */
    public static List<double[]> tentacleTips() {
        List<double[]> tips = new ArrayList<>();
        for (int k = 0; k < SkyEffectsMath.TENTACLES; k++) {
            // Tips are 22.5° apart. The first is at (0, 34) because sin 0 = 0 and cos 0 = 1.
            double a = Math.toRadians(360.0 * k / SkyEffectsMath.TENTACLES);
            tips.add(new double[] {SkyEffectsMath.TENTACLE_R * Math.sin(a), SkyEffectsMath.TENTACLE_R * Math.cos(a)});
        }
        return tips;
    }

    /** The stronger of weather surge and thunder. */
    public static double strength(double weatherStrength, double thunderStrength) {
        return Math.max(weatherStrength, thunderStrength);
    }

    /** A spark fires only above a minimal strength, more often when stronger. */
    public static boolean sparkDue(double strength, double random) {
        // random is expected in [0, 1). At strength 1 the chance is 12%.
        return strength > 0.05 && random < 0.12 * strength;
    }

    /** A mote every 5 ticks, only while glowing. */
    public static boolean moteDue(long gameTime, int id, boolean glimmering) {
        // Adding id staggers colossi onto different ticks. floorMod keeps this working for
        // negative ids.
        return glimmering && Math.floorMod(gameTime + id, 5L) == 0;
    }

    /** Mist every 3 ticks in moist air, every 6 ticks otherwise. */
    public static boolean mistDue(long gameTime, int id, double moisture) {
        long period = moisture > 0.5 ? 3L : 6L;
        return Math.floorMod(gameTime + id, period) == 0;
    }

    /** Wake wisps per emission: none below 0.4 speed, otherwise the rounded
     * speed, capped between 1 and 3. */
    public static int wakeCount(double speed) {
        // Speed 0.4 gives 1 and 2.5 rounds up to 3. Speed 5 is capped at 3.
        return speed < 0.4 ? 0 : (int) Math.min(3, Math.max(1, Math.round(speed)));
    }

    /** One wisp's launch site in a strip behind the colossus; each input is
     * in [0, 1). */
    public static double[] wakeSpot(double lateral, double vertical, double rearward) {
        // Results span x -12..12, y 8..24 and z -38..-33.
        return new double[] {-12.0 + 24.0 * lateral, 8.0 + 16.0 * vertical, -38.0 + 5.0 * rearward};
    }

    /** Night spans day-time ticks 13000 (inclusive) to 23000 (exclusive). */
    public static boolean isNight(long dayTime) {
        long t = Math.floorMod(dayTime, 24000L);
        // This hard window differs from the nightness curves, which start ramping at 12000.
        return t >= 13000L && t < 23000L;
    }
}

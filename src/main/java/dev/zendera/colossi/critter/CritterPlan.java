package dev.zendera.colossi.critter;

import dev.zendera.colossi.effects.Season;
import dev.zendera.colossi.effects.WeatherLook;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * How many of each critter should currently be alive on a deck.
 *
 * Counts follow the season, the weather and the hour, deliberately coarse: the goal is
 * ambience, not population dynamics. The result is scaled by a density multiplier.
 */
public final class CritterPlan {

    /** Base counts, before density scaling. */
    private static final int BIRDS = 4, SQUIRRELS = 3, BUTTERFLIES = 6, FROGS = 2,
            GULLS = 4, FISH = 6;

    private CritterPlan() {}

    /**
     * @param season  the server's season (null = no season layer, treated as summer)
     * @param day     daytime; birds, squirrels, butterflies and gulls only appear by day
     * @param rain    it is raining — fewer birds and squirrels, no butterflies
     * @param weather Tempest's read on wind and snow; calm when Tempest is absent
     * @param density multiplier applied to every count
     * @param pond    the deck grew a pond — frogs only come with water
     * @param meadow  the deck grew a flower meadow
     * @return target count per {@link CritterKind#ordinal()}, limited to {@link #LAND}
     */
    public static int[] counts(@Nullable Season season, boolean day, boolean rain,
                               WeatherLook.Look weather, double density, boolean pond, boolean meadow) {
        // LAND has no gulls or fish, so this overload always gives those two a count of zero.
        return counts(season, day, rain, weather, density, pond, meadow, LAND);
    }

    /** Default roster: the land critters only. */
    public static final Set<CritterKind> LAND = Set.of(CritterKind.BIRD, CritterKind.SQUIRREL,
            CritterKind.BUTTERFLY, CritterKind.FROG);

    /** {@code allowed} is the species roster: kinds not in it always get zero. Whatever is
     * allowed is still subject to season, weather, night, and the pond. */
    public static int[] counts(@Nullable Season season, boolean day, boolean rain,
                               WeatherLook.Look weather, double density, boolean pond,
                               boolean meadow, Set<CritterKind> allowed) {
        // With no season, the counts are those for summer.
        Season s = season == null ? Season.SUMMER : season;
        // The wind and snow limits are strict, so exactly 0.3 counts as neither wet nor snowing.
        boolean wet = rain || weather.wind() > 0.3f; // strong wind counts as wet weather
        boolean snowing = weather.snow() > 0.3f; // snow keeps everything but frogs away
        // Birds and gulls drop to zero at night or in snow. A dormant season or wet weather leaves
        // just one; otherwise the full base count applies.
        int birds = day && !snowing ? (s.dormant() ? 1 : wet ? 1 : BIRDS) : 0;
        int squirrels = day && !snowing && !s.dormant() ? (wet ? 2 : SQUIRRELS) : 0;
        int butterflies = day && !wet && !snowing && s.butterflies() ? BUTTERFLIES : 0;
        // Frogs depend only on the pond and season. Night, rain and snow leave them alone.
        int frogs = pond && !s.dormant() ? FROGS : 0;
        int gulls = day && !snowing ? (s.dormant() ? 1 : wet ? 1 : GULLS) : 0;
        // Snow is the only thing that keeps fish away.
        int fish = snowing ? 0 : FISH;

        int[] out = new int[CritterKind.values().length];
        out[CritterKind.BIRD.ordinal()] = scale(birds, density);
        out[CritterKind.SQUIRREL.ordinal()] = scale(squirrels, density);
        out[CritterKind.BUTTERFLY.ordinal()] = scale(butterflies, density);
        out[CritterKind.FROG.ordinal()] = scale(frogs, density);
        out[CritterKind.GULL.ordinal()] = scale(gulls, density);
        out[CritterKind.FISH.ordinal()] = scale(fish, density);

        // Kinds the species may not hold get zero; the manager culls any that are left.
        for (CritterKind k : CritterKind.values()) {
            if (!allowed.contains(k)) out[k.ordinal()] = 0;
        }
        return out;
    }

    private static int scale(int base, double density) {
        // Rounds to the nearest whole number and treats negative density as zero, so a count is
        // never below zero. At density 0.5, four birds become 2. At 0.4, one wet-weather bird
        // becomes 0.
        return (int) Math.round(base * Math.max(0, density));
    }
}

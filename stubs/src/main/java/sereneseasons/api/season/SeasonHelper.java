// Stand-in for Serene Seasons' SeasonHelper: a level's season from its day count, 24 days a season
// (Serene Seasons' default of three 8-day sub-seasons), starting in spring.
package sereneseasons.api.season;

import net.minecraft.class_1937;

public final class SeasonHelper {
    private static final int DAYS_PER_SEASON = 24;

    private SeasonHelper() {
    }

    public static ISeasonState getSeasonState(class_1937 level) {
        long day = level.method_8532() / 24000L;
        Season season = Season.values()[(int) (day / DAYS_PER_SEASON % 4)];
        return () -> season;
    }
}

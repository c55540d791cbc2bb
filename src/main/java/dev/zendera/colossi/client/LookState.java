package dev.zendera.colossi.client;

import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.compat.SeasonCompat;
import dev.zendera.colossi.compat.TempestCompat;
import dev.zendera.colossi.effects.Season;
import dev.zendera.colossi.effects.WeatherLook;

import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

/**
 * The live look of the world a colossus walks through — season and weather —
 * resolved from the client's world, then read by any consumer that needs it
 * (such as the renderer's texture override).
 */
public final class LookState {
    private LookState() {
    }

    /**
     * Client-wide static state shared by every colossus, not held per entity.
     */
    private static @Nullable Season season;
    private static WeatherLook.Look weather = WeatherLook.Look.CALM;

    // While set, update() stands down so the forced look survives.
    private static boolean overridden;

    /** Pin the look to the given season (may be null) and weather,
     *  ignoring the live world until cleared. */
    public static void override(@Nullable Season forcedSeason, WeatherLook.Look forcedWeather) {
        // The values are written at once, so readers see the forced look before any update() call.
        overridden = true;
        season = forcedSeason;
        weather = forcedWeather;
    }

    public static void clearOverride() {
        // The forced values stay in place until the next update() replaces them.
        overridden = false;
    }

    /** Resolve the look; both sources are client-only and optional. */
    public static void update(class_310 mc) {
        if (overridden) return;
        // With seasons off, weather is also reset to calm, even when weather is enabled in the
        // config.
        if (mc.field_1687 == null || !ColossiClientConfig.SEASONS.get()) {
            season = null;
            weather = WeatherLook.Look.CALM;
            return;
        }
        season = SeasonCompat.current(mc.field_1687);
        // Weather needs both the config flag and Tempest loaded; otherwise it is calm.
        weather = ColossiConfig.WEATHER_ENABLED.get()
                && TempestCompat.loaded() ? WeatherLook.of(TempestCompat.client()) : WeatherLook.Look.CALM;
    }

    /** The live season, or null when there is no world or seasons are off. */
    public static @Nullable Season season() {
        return season;
    }

    public static WeatherLook.Look weather() {
        return weather;
    }

    /**
     * The texture suffix: a blood or magic weather tint overrides the
     * season's suffix; otherwise the season's, or none without a season.
     */
    public static String textureSuffix() {
        // Magic and blood tints take precedence over any season suffix.
        return switch (weather.tint()) {
            case MAGIC -> "_magic";
            case BLOOD -> "_blood";
            default -> season == null ? "" : season.textureSuffix();
        };
    }

    /**
     * Whether the colossus wears its snow: in winter, or when the weather
     * brings enough snow.
     */
    public static boolean snowy() {
        // Snow counts only above 0.3, so light snow does not switch the look.
        return season == Season.WINTER || weather.snow() > 0.3f;
    }
}

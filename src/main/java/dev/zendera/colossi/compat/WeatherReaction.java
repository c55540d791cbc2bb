package dev.zendera.colossi.compat;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.effects.WeatherLook;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.RestCycle;

import net.minecraft.class_3218;

/**
 * Applies the weather decisions server-side: the walking-speed scale and a
 * voluntary rest. Does nothing else without Tempest Almanac present.
 */
public final class WeatherReaction {

	private WeatherReaction() {}

	public static void apply(class_3218 level, ColossusEntity colossus) {
		// With weather off, or the mod absent or broken, reset to full speed so a scale set while
		// weather was read does not linger.
		if (!ColossiConfig.WEATHER_ENABLED.get() || !TempestCompat.loaded()) {
			colossus.motion().setWeatherScale(1.0);
			return;
		}
		WeatherLook.Look look = WeatherLook.of(TempestCompat.server(level));
		decide(colossus, look, level.method_8510());
	}

	/**
	 * The two decisions, separated from the reading so they can be driven with a
	 * fixed look and no world.
	 */
	public static void decide(ColossusEntity colossus, WeatherLook.Look look, long now) {
		// The scale is written on every call, even when the shelter test below fails.
		colossus.motion().setWeatherScale(
			ColossiConfig.WEATHER_SLOW.get() ? look.speedFactor() : 1.0);

		// Shelter only while nobody steers and the colossus is wandering.
		if (ColossiConfig.WEATHER_SHELTER.get() && look.shelter()
			&& !colossus.motion().steered(now)
			&& colossus.motion().rest().state() == RestCycle.State.WANDERING)
			colossus.motion().requestRest();
	}
}

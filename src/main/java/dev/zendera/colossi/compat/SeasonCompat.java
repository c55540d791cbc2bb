package dev.zendera.colossi.compat;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.effects.Season;
import dev.zendera.colossi.platform.Platform;

import java.lang.reflect.Method;

import net.minecraft.class_1937;

import org.jetbrains.annotations.Nullable;

/** Serene Seasons bridge. Reads through reflection, so it works without Serene Seasons present. */
public final class SeasonCompat {

	/**
	 * Fixed at class load; a platform set later does not enable the bridge.
	 */
	private static final boolean LOADED = Platform.isSet() && Platform.get().isModLoaded("sereneseasons");

	private static Method stateOf, seasonOf;
	private static boolean broken;

	private SeasonCompat() {}

	public static boolean loaded() {
		return LOADED && !broken;
	}

	/**
	 * The season right now, or null when Serene Seasons is absent or could not be read.
	 *
	 * <p>The result is read back by the name of its enum constant.
	 */
	@Nullable
	public static Season current(class_1937 level) {
		if (!loaded())
			return null;
		try {
			// Resolved on first use only; if either lookup throws, broken stops every later call.
			if (stateOf == null) {
				Class<?> helper = Class.forName("sereneseasons.api.season.SeasonHelper");
				stateOf = helper.getMethod("getSeasonState", class_1937.class);
				seasonOf = Class.forName("sereneseasons.api.season.ISeasonState").getMethod("getSeason");
			}
			Object state = stateOf.invoke(null, level);
			Object season = seasonOf.invoke(state);
			// Matched by constant name, so Season need not share the mod's ordinals; a result that
			// is not an enum reads as no season.
			return season instanceof Enum<?> e ? Season.fromName(e.name()) : null;
		} catch (Throwable t) {
			broken = true; // stop trying rather than log every tick
			Colossi.LOG.warn("Serene Seasons could not be read ({}); the seasons of the colossi are switched off", t.toString());
			return null;
		}
	}
}

package dev.zendera.colossi.compat;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.platform.Platform;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.function.ToDoubleFunction;

import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * Tempest Almanac bridge: reads weather intensities on the client and the server.
 *
 * <p>Reads through reflection, so it works without Tempest Almanac present; every
 * reader returns zero when the mod is absent or could not be read.
 */
public final class TempestCompat {

	private static final boolean LOADED = Platform.isSet() && Platform.get().isModLoaded("tempest_almanac");

	private static Class<?> phenomenon;
	private static Method clientIntensity, stateOf, serverIntensity;
	private static boolean broken;

	private TempestCompat() {}

	public static boolean loaded() {
		return LOADED && !broken;
	}

	/** Resolves an intensity id to one of the mod's Phenomenon constants, or null. */
	private static Object constant(String id) {
		try {
			// The raw cast lets Enum.valueOf take a class known only at run time; ROOT keeps
			// upper-casing of letters such as i the same under every default locale.
			return Enum.valueOf((Class) phenomenon, id.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			return null; // unknown ids read as zero
		}
	}

	/** Client-side intensity reader. */
	public static ToDoubleFunction<String> client() {
		if (!loaded())
			return id -> 0;
		try {
			// The lookup runs once, keyed on clientIntensity; phenomenon is set before it, so
			// constant can use it.
			if (clientIntensity == null) {
				phenomenon = Class.forName("dev.zendera.tempestalmanac.Phenomenon");
				clientIntensity = Class.forName("dev.zendera.tempestalmanac.client.WeatherClient")
					.getMethod("intensity", phenomenon);
			}
			// A failing single read gives zero for that id only and leaves the bridge on.
			return id -> {
				try {
					Object c = constant(id);
					return c == null ? 0 : ((Number) clientIntensity.invoke(null, c)).doubleValue();
				} catch (Throwable t) {
					return 0;
				}
			};
		} catch (Throwable t) {
			fail(t);
			return id -> 0;
		}
	}

	/** Server-side intensity reader for the level, at its current game time. */
	public static ToDoubleFunction<String> server(class_3218 level) {
		if (!loaded())
			return id -> 0;
		try {
			if (serverIntensity == null) {
				phenomenon = Class.forName("dev.zendera.tempestalmanac.Phenomenon");
				Class<?> state = Class.forName("dev.zendera.tempestalmanac.WeatherState");
				stateOf = state.getMethod("get", MinecraftServer.class);
				serverIntensity = state.getMethod("intensity", phenomenon, long.class);
			}
			// State and game time are captured here, so a reader kept across ticks still reports
			// the time it was made at.
			Object state = stateOf.invoke(null, level.method_8503());
			long now = level.method_8510();
			return id -> {
				try {
					Object c = constant(id);
					return c == null ? 0 : ((Number) serverIntensity.invoke(state, c, now)).doubleValue();
				} catch (Throwable t) {
					return 0;
				}
			};
		} catch (Throwable t) {
			fail(t);
			return id -> 0;
		}
	}

	/**
	 * One flag for both sides: a failure on the client or the server switches off both readers.
	 */
	private static void fail(Throwable t) {
		broken = true; // stop retrying rather than log every tick
		Colossi.LOG.warn("Tempest Almanac could not be read ({}); the weather reactions of the colossi are switched off", t.toString());
	}
}

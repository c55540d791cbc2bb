package dev.zendera.colossi.compat;

import dev.zendera.colossi.platform.Platform;

/** Arcane Framework bridge: whether the mod is present. */
public final class ArcaneCompat {

	/**
	 * Read once at class load and never rechecked; false when no platform is set yet.
	 */
	public static final boolean LOADED = Platform.isSet() && Platform.get().isModLoaded("arcane_framework");

	private ArcaneCompat() {}
}

package dev.zendera.colossi.compat;

import dev.zendera.colossi.platform.Platform;

/** Create bridge: whether the mod is present. */
public final class CreateCompat {

	/**
	 * Fixed at class load, so a platform set later leaves this false.
	 */
	public static final boolean LOADED = Platform.isSet() && Platform.get().isModLoaded("create");

	private CreateCompat() {}
}

package dev.zendera.colossi.compat;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.platform.Platform;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_7923;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Keeps the creatures of a colossus out of the entity distance culling of Sodium Extras.
 *
 * <p>Adds this mod's entities to {@code toni.sodiumextras.EmbyConfig.entityWhitelist}
 * when that culling is switched on.
 *
 * <p>Done with reflection because Sodium Extras is an optional dependency; if its
 * config cannot be read, the entry is not added and a warning explains how to add it
 * by hand.
 */
public final class CullingCompat {

	/** Whitelist entry covering every entity of this mod. */
	private static final String ENTRY = "colossi:*";

	private CullingCompat() {}

	/** Called when a client world becomes available. */
	public static void joined() {
		if (!ColossiClientConfig.CULLING_EXCEPTION.get())
			return;
		if (Platform.get().isModLoaded("sodiumextras"))
			sodiumExtras();
	}

	private static void sodiumExtras() {
		try {
			Class<?> config = Class.forName("toni.sodiumextras.EmbyConfig");
			// Both fields are static, hence get(null); a field of another type fails the cast and
			// lands in the catch below.
			ModConfigSpec.BooleanValue culling = (ModConfigSpec.BooleanValue) config.getField("entityDistanceCulling").get(null);
			ModConfigSpec.ConfigValue<List<? extends String>> whitelist = (ModConfigSpec.ConfigValue<List<? extends String>>) config.getField("entityWhitelist").get(null);

			if (!culling.get())
				return; // culling is off; there is nothing to except
			// A fresh list, so the config's value changes only through set below.
			List<String> entries = new ArrayList<>(whitelist.get());
			// Repeated joins neither duplicate the entry nor rewrite the config file.
			if (entries.contains(ENTRY))
				return;
			entries.add(ENTRY);
			whitelist.set(entries);
			whitelist.save();
			// Runs after save: without it, types checked before the entry existed keep their
			// remembered verdict.
			forgetChecked();
			Colossi.LOG.info("Sodium Extras hides entities that are far from the camera, and the creatures of a colossus are always far in its terms: added {} to its entity whitelist (client option compat.cullingException)", ENTRY);
		} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
			// Sodium Extras' config could not be read or written. Not fatal — say so and say how to do it by hand.
			Colossi.LOG.warn("Could not add {} to the entity whitelist of Sodium Extras; add it by hand if the creatures on a deck stay invisible: {}", ENTRY, e.toString());
		}
	}

	/**
	 * Clears Sodium Extras' per-type memo for our entity types so the next check reads the
	 * whitelist again. Reflection because the field is added by that mod, not part of its API.
	 */
	private static void forgetChecked() throws ReflectiveOperationException {
		Field checked = class_1299.class.getDeclaredField("embPlus$checked");
		checked.setAccessible(true);
		// Only types whose registry namespace is colossi, the same set the colossi:* entry covers.
		for (class_1299<?> type : class_7923.field_41177)
			if (class_7923.field_41177.method_10221(type).method_12836().equals("colossi"))
				checked.setBoolean(type, false);
	}
}

package dev.zendera.colossi.console;

import dev.zendera.colossi.entity.ColossusEntity;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Console helpers: the colossus a block belongs to, nearby players, and the
 * readings of the panel's dials.
 */
public final class ConsoleSet {

	private ConsoleSet() {}

	/** The colossus whose deck contains the block, or null. */
	public static ColossusEntity colossusAt(class_3218 level, class_2338 pos) {
		SubLevel containing = Sable.HELPER.getContaining(level, pos);
		// The deck is matched by the unique id of the sub-level holding the block.
		return containing == null ? null
			: ColossusEntity.ofDeck(level, ((SubLevelAccess) containing).getUniqueId());
	}

	/**
	 * Whether any player stands within {@code range} of the block.
	 *
	 * <p>A block on a deck is measured where the deck has carried it in the world.
	 */
	public static boolean nearPlayer(class_3218 level, class_2338 pos, double range) {
		SubLevel containing = Sable.HELPER.getContaining(level, pos);
		// Off a deck, the block's centre is used as it stands.
		class_243 console = containing == null
			? class_243.method_24953(pos)
			: ((SubLevelAccess) containing).logicalPose().transformPosition(class_243.method_24953(pos));
		for (class_3222 p : level.method_18456())
			if (p.method_5707(console) < range * range)
				return true;
		return false;
	}

	/** The panel's readings; {@code kind} picks the third dial: 0 none, 1 altitude, 2 depth, 3 lift. */
	public record Dials(float speed, float top, float yaw, float third, float thirdMax, int kind) {}

	/** Reads a colossus for the panel. */
	public static Dials dialsOf(ColossusEntity c) {
		float speed = (float) speedOf(c);
		// Assumes a species; a colossus without one fails here.
		float top = (float) c.species().steerSpeed();
		float yaw = c.method_36454();
		return switch (c.species().medium().type()) {
			case AIR -> new Dials(speed, top, yaw,
				(float) Math.max(0, c.method_23318() - c.airGround()), 140f, 1);
			case WATER -> new Dials(speed, top, yaw,
				Float.isNaN(c.seaDepth()) ? 0 : c.seaDepth(), 80f, 2);
			default -> c.species().lift().isEmpty() ? new Dials(speed, top, yaw, 0, 1, 0)
				// The scale is the height of the lift's dock, at least 1.
				: new Dials(speed, top, yaw, (float) Math.abs(c.lift().rise()),
					(float) Math.max(1.0, c.species().lift()
						.map(l -> Math.abs(l.dock().field_1351)).orElse(30.0)), 3);
		};
	}

	/** A word for what the colossus is doing. */
	public static String stateWord(ColossusEntity c) {
		// The order sets precedence: lying over anchored over tunnelling over the medium's word.
		if (c.isLying())
			return "resting";
		if (c.anchor() == 1)
			return "anchored";
		if (c.tunneling())
			return "boring a tunnel";
		return switch (c.species().medium().type()) {
			case AIR -> "flying";
			case WATER -> "swimming";
			case AMPHIBIOUS -> c.swimming() ? "swimming" : "walking";
			default -> "walking";
		};
	}

	/**
	 * The speed to put on a dial: a chain segment reports its measured
	 * {@link ColossusEntity#realSpeed()}, anything else its motion speed.
	 */
	public static double speedOf(ColossusEntity c) {
		return c.chain().isSegment() ? c.realSpeed() : c.motion().speed();
	}
}

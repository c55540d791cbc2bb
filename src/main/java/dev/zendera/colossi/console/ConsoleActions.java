package dev.zendera.colossi.console;

import dev.zendera.colossi.ColossiAdvancements;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.ability.BreakthroughState;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.entity.HelmSeat;
import dev.zendera.colossi.lift.LiftLink;
import dev.zendera.colossi.motion.ColossusMotion;
import dev.zendera.colossi.network.ConsolePackets;
import dev.zendera.colossi.ownership.LiftAccess;
import dev.zendera.colossi.ownership.Ownership;
import dev.zendera.colossi.ownership.OwnershipService;
import dev.zendera.colossi.ownership.Permission;
import dev.zendera.colossi.platform.Platform;
import dev.zendera.colossi.species.Body;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.MediumSpec;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

/**
 * The console screen's model and its action handler.
 *
 * <p>Stateless: it reads and writes the colossus's state and sends the resulting
 * menu state to the player.
 */
public final class ConsoleActions {

	/** How far from the colossus a console action is still accepted. */
	public static final double MAX_FROM_COLOSSUS = 70.0;
	/** How far from the wheel a player may stand to take the helm. */
	public static final double MAX_FROM_CONSOLE = 12.0;

	private ConsoleActions() {}

	/** Server. Whether the player may manage the colossus: its owner or an operator. */
	public static boolean manager(ColossusEntity colossus, class_3222 player) {
		// Management needs ownership or operator status; granted permissions never give it.
		return colossus.ownership().isOwner(player.method_5667())
			|| OwnershipService.operator(player);
	}

	// ════════════════════════════════════════════════════════════
	//  Sitting down
	// ════════════════════════════════════════════════════════════

	/**
	 * The entity whose console carries the wheel: the body itself, or — for a
	 * chain whose species names a helm car — that car.
	 *
	 * @return null when the helm car is not loaded or has been removed
	 */
	public static ColossusEntity helmHost(class_3218 level, ColossusEntity colossus) {
		// Without a species there is no chain data, so the body hosts the wheel.
		if (colossus.species() == null)
			return colossus;
		Optional<Body.Chain> chain = colossus.species().body().chain();
		if (chain.isEmpty() || chain.get().helmCar() <= 0)
			return colossus;
		List<UUID> ids = colossus.chain().segmentIds();
		// helmCar 2 reads ids.get(1).
		int i = chain.get().helmCar() - 1; // segment 1 is the first car
		// A helm car past the end of the chain falls back to the body instead of null.
		if (i >= ids.size())
			return colossus;
		// Only an unloaded or removed car gives null; callers take that as no wheel.
		return level.method_14190(ids.get(i)) instanceof ColossusEntity car && !car.method_31481()
			? car : null;
	}

	/** The world-space point of the wheel, or null when it cannot be found. */
	public static class_243 consoleWorld(class_3218 level, ColossusEntity colossus) {
		ColossusEntity host = helmHost(level, colossus);
		if (host == null || host.species() == null)
			return null;
		ServerSubLevel sub = DeckBuilder.find(level, host.deck().deckId());
		if (sub == null)
			return null;
		// The helm offset is relative to the plot's centre block; that block's centre is carried
		// into the world by the deck's pose.
		return sub.logicalPose().transformPosition(class_243.method_24953(
			sub.getPlot().getCenterBlock().method_10081(host.species().helm())));
	}

	// ════════════════════════════════════════════════════════════
	//  The model
	// ════════════════════════════════════════════════════════════

	public static ConsolePackets.ConsoleState stateFor(class_3218 level, ColossusEntity colossus, class_3222 player) {
		Ownership o = colossus.ownership();
		int yours = 0;
		// Bit n is permission ordinal n, the same layout as mask; reordering Permission changes
		// what clients read.
		for (Permission p : o.permissionsOf(player.method_5667()))
			yours |= 1 << p.ordinal();

		// Everyone online except the owner, plus anyone only the colossus remembers.
		Map<UUID, ConsolePackets.Person> people = new LinkedHashMap<>();
		// Online players are added first, so putIfAbsent below keeps their live name over a
		// remembered one.
		for (class_3222 other : level.method_8503().method_3760().method_14571()) {
			if (o.isOwner(other.method_5667()))
				continue;
			people.put(other.method_5667(), new ConsolePackets.Person(other.method_5667(),
				other.method_7334().getName(), mask(o.permissionsOf(other.method_5667())), true));
		}
		o.trusted().forEach((id, t) -> people.putIfAbsent(id,
			new ConsolePackets.Person(id, t.name(), mask(t.flags()), false)));

		// An empty custom name falls back to the entity's display name.
		String title = o.name().isEmpty() ? colossus.method_5476().getString() : o.name();
		return new ConsolePackets.ConsoleState(colossus.method_5667(), title, o.ownerName(),
			manager(colossus, player), yours,
			o.chunkLoading(), liftLabel(colossus), new ArrayList<>(people.values()),
			o.liftAccess().ordinal(), colossus.motion().restPinned(),
			altitudeOf(colossus), colossus.motion().driftHold(), tunnelOf(level, colossus));
	}

	/**
	 * The tunnel reading: {@code -1} for a colossus that cannot break through,
	 * {@code -2} while boring, otherwise the seconds of cooldown left.
	 */
	private static int tunnelOf(class_3218 level, ColossusEntity colossus) {
		if (colossus.species() == null
			|| colossus.species().body().ground().breakthrough().isEmpty())
			return -1;
		BreakthroughState bt = colossus.motion().breakthrough();
		if (bt.boring)
			return -2;
		// For example, 21 ticks left gives (21 + 19) / 20 = 2 seconds; a cooldown already past
		// clamps to 0.
		return (int) Math.max(0, (bt.cooldownUntil - level.method_8510() + 19) / 20); // ticks rounded up to whole seconds
	}

	private static String liftLabel(ColossusEntity colossus) {
		// Tentacle lifts show their own label instead of the lift state.
		return colossus.tentacleLiftSpecies() ? "TENTACLE" : colossus.lift().state().name();
	}

	private static int mask(Iterable<Permission> flags) {
		int bits = 0;
		for (Permission p : flags)
			bits |= 1 << p.ordinal();
		return bits;
	}

	/** Sends a fresh menu state, opening the console or refreshing it after an action. */
	public static void openMenu(class_3218 level, ColossusEntity colossus, class_3222 player) {
		Platform.get().network().sendToPlayer(player,
			new ConsolePackets.OpenConsole(stateFor(level, colossus, player)));
	}

	/**
	 * Seats the player at the helm, if he may steer and the helm is free.
	 *
	 * @param checkReach whether the player must stand within {@link #MAX_FROM_CONSOLE} of the wheel
	 * @return whether the player is now at the helm
	 */
	public static boolean seat(class_3218 level, ColossusEntity colossus, class_3222 player, boolean checkReach) {
		// A player already riding something is not seated again.
		if (player.method_5765())
			return false;

		if (!OwnershipService.can(colossus, player, Permission.STEER)) {
			player.method_7353(class_2561.method_43469("message.colossi.console.steer_denied",
				colossus.ownership().ownerName()), true);
			player.method_17356(ModSounds.CONSOLE_DENY.get(), class_3419.field_15245, 0.8f, 1.0f);
			return false;
		}

		// The helm takes one steerer; a colossus steered at this time refuses a second.
		if (colossus.motion().steered(level.method_8510())) {
			player.method_7353(class_2561.method_43471("message.colossi.helm.taken"), true);
			return false;
		}

		ColossusEntity host = helmHost(level, colossus);
		if (host == null || host.species() == null)
			return false;
		ServerSubLevel sub = DeckBuilder.find(level, host.deck().deckId());
		// consoleWorld repeats the host lookup; both it and the deck must resolve.
		class_243 world = consoleWorld(level, colossus);
		if (sub == null || world == null || colossus.species() == null)
			return false;

		// The reach test uses the wheel's world point, not its plot position.
		if (checkReach && player.method_19538().method_1022(world) > MAX_FROM_CONSOLE) {
			player.method_7353(class_2561.method_43471("message.colossi.console.too_far"), true);
			return false;
		}

		class_2338 wheel = sub.getPlot().getCenterBlock().method_10081(host.species().helm());
		HelmSeat seat = new HelmSeat(ModEntities.HELM_SEAT.get(), level);
		// The seat is bound to the colossus itself, even when the wheel sits on a helm car.
		seat.bind(colossus);
		// Just in front of the wheel, slightly above its block.
		class_243 at = class_243.method_24953(wheel);
		// Plot coordinates, like the wheel: its centre in X, 0.1 above its base, 1.2 toward
		// negative Z from its centre.
		seat.method_5814(at.field_1352, wheel.method_10264() + 0.1, at.field_1350 - 1.2);
		level.method_8649(seat);
		player.method_5873(seat, true);
		ColossiAdvancements.grant(player, "helmsman");
		player.method_7353(class_2561.method_43469("message.colossi.helm.steering", colossus.method_5476()), true);
		return true;
	}

	/**
	 * The index of the chosen cruise altitude, clamped into the species' table,
	 * or {@code -1} when the body does not fly.
	 */
	private static int altitudeOf(ColossusEntity colossus) {
		ColossusSpecies species = colossus.species();
		if (species == null || species.medium().type() != MediumSpec.Type.AIR)
			return -1;
		MediumSpec.Air air = species.medium().air().orElse(MediumSpec.Air.DEFAULT);
		int preset = colossus.motion().airPreset();
		// An out-of-range preset falls back to defaultCruise clamped into the table; 3 presets
		// with default 5 give 2, and an empty table gives 0.
		return preset >= 0 && preset < air.cruise().size() ? preset
			: Math.max(0, Math.min(air.defaultCruise(), air.cruise().size() - 1));
	}

	// ════════════════════════════════════════════════════════════
	//  Apply
	// ════════════════════════════════════════════════════════════

	public static void handle(class_3222 player, ConsolePackets.ConsoleAction action) {
		class_3218 level = player.method_51469();
		ColossusEntity colossus = ColossusEntity.byId(level, action.colossus());
		// Every action is dropped beyond MAX_FROM_COLOSSUS, before any permission check.
		if (colossus == null || player.method_5739(colossus) > MAX_FROM_COLOSSUS)
			return;
		boolean manager = manager(colossus, player);

		switch (action.kind()) {
			case STEER -> {
				seat(level, colossus, player, true);
				// Returns without refreshing the menu, whether or not the seat was taken.
				return;
			}
			case LIFT_CALL, LIFT_SEND -> {
				if (!OwnershipService.canUseLift(colossus, player)) {
					player.method_7353(class_2561.method_43469("message.colossi.lift.denied",
						colossus.ownership().ownerName()), true);
					return;
				}
				// true sends the lift, false calls it.
				LiftLink.Press result = colossus.lift().press(level, colossus,
					action.kind() == ConsolePackets.Kind.LIFT_SEND);
				// The message key comes from the result's name, so each Press constant needs a
				// matching translation key.
				player.method_7353(class_2561.method_43471("message.colossi.lift."
					+ result.name().toLowerCase(Locale.ROOT)), true);
			}
			case LIFT_ACCESS -> {
				if (!manager)
					return;
				colossus.ownership().setLiftAccess(LiftAccess.byOrdinal(action.value()));
			}
			case REST_PIN -> {
				if (!manager)
					return;
				colossus.motion().setRestPinned(action.value() != 0);
			}
			case DRIFT_HOLD -> {
				if (!manager)
					return;
				colossus.motion().setDriftHold(action.value() != 0);
			}
			case ALIGN -> {
				if (!manager)
					return;
				ColossusMotion.AlignResult result = colossus.motion().alignToGrid(colossus);
				player.method_7353(class_2561.method_43471("message.colossi.align."
					+ result.name().toLowerCase(Locale.ROOT)), true);
			}
			case BREAKTHROUGH -> {
				// Needs the steering permission, not management.
				if (!OwnershipService.can(colossus, player, Permission.STEER)
					|| tunnelOf(level, colossus) == -1)
					return;
				colossus.motion().breakthroughKey(level, colossus, player);
			}
			case CHUNK_LOADING -> {
				if (!manager)
					return;
				colossus.ownership().setChunkLoading(action.value() != 0);
			}
			case PERMISSION -> {
				if (!manager)
					return;
				// The value packs the permission index above a grant/revoke bit.
				int index = action.value() >> 1;
				if (index < 0 || index >= Permission.values().length)
					return;
				OwnershipService.setPermission(colossus, action.target(),
					nameOf(level, colossus, action.target()), Permission.values()[index],
					(action.value() & 1) != 0);
			}
			case RENAME -> {
				if (!manager)
					return;
				colossus.ownership().setName(action.text().strip());
				String name = colossus.ownership().name();
				// A name that strips to empty clears the custom name.
				colossus.method_5665(name.isEmpty() ? null : class_2561.method_43470(name));
			}
			case ALTITUDE -> {
				if (!OwnershipService.can(colossus, player, Permission.STEER) || altitudeOf(colossus) < 0)
					return;
				// altitudeOf clamps whatever preset is stored when the menu reads it back.
				colossus.motion().setAirPreset(action.value());
			}
			case RELEASE -> {
				if (!manager)
					return;
				OwnershipService.release(level, colossus);
				colossus.method_5665(null); // the title follows the name, and the name is gone
				player.method_7353(class_2561.method_43471("message.colossi.console.released"), true);
				return; // the colossus is free now; there is no console left to reopen
			}
		}
		// Every action that falls through refreshes the console, even one that changed nothing.
		openMenu(level, colossus, player);
	}

	/** The name a grant is written under: the online player's, else the remembered one, else "?". */
	private static String nameOf(class_3218 level, ColossusEntity colossus, UUID id) {
		class_3222 online = level.method_8503().method_3760().method_14602(id);
		if (online != null)
			return online.method_7334().getName();
		Ownership.Trusted t = colossus.ownership().trusted().get(id);
		return t == null ? "?" : t.name();
	}
}

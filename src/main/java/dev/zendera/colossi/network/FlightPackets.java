/*
 * Routes the helm's flight packets to the motion controller of the colossus the sender is
 * steering. Both server handlers first resolve that colossus through steered, which requires the
 * player to ride a HelmSeat in a class_3218 level and to hold STEER permission; packets that fail
 * this are dropped without reply. Climb forwards its direction straight to the motion controller,
 * while Command is dispatched by kind and gated by the species' medium. ConsolePackets.register
 * calls register, so these payloads are registered together with the console ones.
 */
package dev.zendera.colossi.network;

import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.entity.HelmSeat;
import dev.zendera.colossi.ownership.OwnershipService;
import dev.zendera.colossi.ownership.Permission;
import dev.zendera.colossi.platform.Network;
import dev.zendera.colossi.species.MediumSpec;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * The flight commands from the helm. Each one acts only on the colossus the sender is seated at
 * and may steer.
 */
public final class FlightPackets {
    private FlightPackets() {
    }

    /** The pilot's climb input direction. */
    public record Climb(int direction) implements class_8710 {
        public static final class_8710.class_9154<Climb> TYPE = new class_8710.class_9154<>(
                class_2960.method_60655("colossi", "climb"));
        public static final class_9139<class_2540, Climb> CODEC =
                class_9139.method_56438((p, b) -> b.method_52997(p.direction), b -> new Climb(b.readByte()));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * Which medium each kind applies to is decided in register, not here.
     */
    public enum Kind { LANDING, ANCHOR, BREACH, BREAKTHROUGH }

    /** Discrete flight-mode commands. */
    public record Command(Kind kind) implements class_8710 {
        public static final class_8710.class_9154<Command> TYPE = new class_8710.class_9154<>(
                class_2960.method_60655("colossi", "flight_command"));
        public static final class_9139<class_2540, Command> CODEC =
                class_9139.method_56438((p, b) -> b.method_10817(p.kind), b -> new Command(b.method_10818(Kind.class)));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /**
     * The colossus whose helm seat the player sits in, or null if there is none or the player
     * may not steer it.
     */
    public static ColossusEntity steered(class_3222 player) {
        // Both tests must pass, because seat.colossus needs the server-side class_3218 level.
        if (!(player.method_5854() instanceof HelmSeat seat)
                || !(player.method_37908() instanceof class_3218 level)) return null;
        ColossusEntity colossus = seat.colossus(level);
        return colossus != null
                && OwnershipService.can(colossus, player, Permission.STEER) ? colossus : null;
    }

    static void register(Network.Registry registry) {
        registry.playToServer(Climb.TYPE, Climb.CODEC, (p, sp) -> {
            ColossusEntity c = steered(sp);
            if (c != null) c.motion().climbInput(sp.method_37908().method_8510(), p.direction());
        });
        registry.playToServer(Command.TYPE, Command.CODEC, (p, sp) -> {
            ColossusEntity c = steered(sp);
            // A null result means the player is not at a helm seat or lacks STEER, and the command
            // is ignored.
            if (c == null) return;
            MediumSpec.Type medium = c.species().medium().type();
            // A kind whose medium test fails does nothing, so a landing command sent from a water
            // colossus is silently ignored.
            switch (p.kind()) {
                case LANDING -> {
                    if (medium == MediumSpec.Type.AIR)
                        c.motion().landingKey((class_3218) sp.method_37908(), c, sp);
                }
                case ANCHOR -> {
                    if (medium == MediumSpec.Type.WATER)
                        c.motion().anchorKey((class_3218) sp.method_37908(), c, sp);
                }
                case BREACH -> {
                    if (medium == MediumSpec.Type.WATER)
                        c.motion().breachKey((class_3218) sp.method_37908(), c, sp);
                }
                // BREAKTHROUGH has no medium test; the casts hold because steered only returns a
                // colossus when the player's level is a class_3218.
                case BREAKTHROUGH -> c.motion().breakthroughKey((class_3218) sp.method_37908(), c, sp);
            }
        });
    }
}

package dev.zendera.colossi.network;

import dev.zendera.colossi.client.ClientPackets;
import dev.zendera.colossi.console.ConsoleActions;
import dev.zendera.colossi.platform.Network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * The console payloads: the state the server sends to open the console, and the actions the
 * client sends back.
 */
public final class ConsolePackets {
    /** Protocol version: server and client must agree on the layout. */
    public static final String VERSION = "7";
    /**
     * Caps the roster length taken from the wire, so a bad count cannot force a huge list.
     */
    private static final int MAX_PEOPLE = 64;

    private ConsolePackets() {
    }

    /** One roster row: the member, their flags, and whether they are online. */
    public record Person(UUID id, String name, int flags, boolean online) {
        void write(class_2540 b) {
            b.method_10797(id);
            // The length limits here must match those used in read, or the reader rejects the
            // string.
            b.method_10788(name, 64);
            b.method_10804(flags);
            b.method_52964(online);
        }

        static Person read(class_2540 b) {
            // Reads the fields in exactly the order write puts them.
            return new Person(b.method_10790(), b.method_10800(64), b.method_10816(), b.readBoolean());
        }
    }

    /** Everything the console screen needs, derived on the server. */
    public record ConsoleState(UUID colossus, String name, String ownerName, boolean manager,
            int yourFlags, boolean chunkLoading,
            String lift, List<Person> people,
            int liftAccess,
            boolean restPinned,
            int altitude,
            boolean driftHold,
            int tunnel) {
        // altitude and tunnel travel shifted by +1 and +2 on the wire
        void write(class_2540 b) {
            b.method_10797(colossus);
            b.method_10788(name, 64);
            b.method_10788(ownerName, 64);
            b.method_52964(manager);
            b.method_10804(yourFlags);
            b.method_52964(chunkLoading);
            b.method_10788(lift, 32);
            b.method_10804(people.size());
            for (Person p : people) p.write(b);
            b.method_10804(liftAccess);
            b.method_52964(restPinned);
            // The shift keeps the lowest expected values non-negative on the wire, so altitude -1
            // is sent as 0 and tunnel -2 as 0. A negative VarInt would take the full five bytes.
            b.method_10804(altitude + 1);
            b.method_52964(driftHold);
            b.method_10804(tunnel + 2);
        }

        /**
         * Reads mirror write field by field. Any change to either layout needs the other changed
         * too, and VERSION bumped.
         */
        static ConsoleState read(class_2540 b) {
            UUID colossus = b.method_10790();
            String name = b.method_10800(64);
            String owner = b.method_10800(64);
            boolean manager = b.readBoolean();
            int flags = b.method_10816();
            boolean chunks = b.readBoolean();
            String lift = b.method_10800(32);
            // Only the first MAX_PEOPLE rows are kept, however many are announced; the rest are
            // read and dropped.
            int count = b.method_10816();
            int n = Math.min(count, MAX_PEOPLE);
            List<Person> people = new ArrayList<>(n);
            for (int i = 0; i < count; i++) {
                Person p = Person.read(b);
                if (i < n) people.add(p);
            }
            int liftAccess = b.method_10816();
            boolean restPinned = b.readBoolean();
            // Undoes the +1 and +2 shifts made in write.
            int altitude = b.method_10816() - 1;
            boolean driftHold = b.readBoolean();
            int tunnel = b.method_10816() - 2;
            return new ConsoleState(colossus, name, owner, manager, flags, chunks, lift, people,
                    liftAccess, restPinned, altitude, driftHold, tunnel);
        }
    }

    /** Server → client: open the console screen. */
    public record OpenConsole(ConsoleState state) implements class_8710 {
        public static final class_8710.class_9154<OpenConsole> TYPE = new class_8710.class_9154<>(
                class_2960.method_60655("colossi", "open_console"));
        public static final class_9139<class_2540, OpenConsole> CODEC =
                class_9139.method_56438((p, b) -> p.state.write(b), b -> new OpenConsole(ConsoleState.read(b)));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** What the client asks of a colossus. */
    public enum Kind {
        /**
         * Kinds travel as their ordinal, so reordering or removing constants changes what old
         * peers mean. Append instead, or bump VERSION.
         */
        STEER, LIFT_CALL, LIFT_SEND, CHUNK_LOADING, PERMISSION, RENAME, RELEASE,
        ALTITUDE, LIFT_ACCESS, REST_PIN,
        DRIFT_HOLD, ALIGN, BREAKTHROUGH
    }

    /** Client → server: a console action. {@code target}/{@code value}/{@code text} ride along by kind. */
    public record ConsoleAction(Kind kind, UUID colossus, UUID target, int value, String text)
            implements class_8710 {
        public static final class_8710.class_9154<ConsoleAction> TYPE = new class_8710.class_9154<>(
                class_2960.method_60655("colossi", "console_action"));
        public static final class_9139<class_2540, ConsoleAction> CODEC =
                class_9139.method_56438((p, b) -> {
                    b.method_10817(p.kind);
                    b.method_10797(p.colossus);
                    // Every field is written whatever the kind, so kinds that ignore target or
                    // text still need a value for them.
                    b.method_10797(p.target);
                    b.method_10804(p.value);
                    // Text is limited to 64 characters both ways.
                    b.method_10788(p.text, 64);
                }, b -> new ConsoleAction(b.method_10818(Kind.class), b.method_10790(), b.method_10790(),
                        b.method_10816(), b.method_10800(64)));

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return TYPE;
        }
    }

    /** Registers the console payloads, and the flight commands with them. */
    public static void register(Network.Registry registry) {
        registry.playToClient(OpenConsole.TYPE, OpenConsole.CODEC,
                p -> ClientPackets.open(p.state));
        registry.playToServer(ConsoleAction.TYPE, ConsoleAction.CODEC,
                (p, sp) -> ConsoleActions.handle(sp, p));
        // Registering the flight payloads here means one call sets up both channels.
        FlightPackets.register(registry);
    }
}

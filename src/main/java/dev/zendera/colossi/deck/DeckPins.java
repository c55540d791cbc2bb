package dev.zendera.colossi.deck;

import dev.zendera.colossi.motion.Locomotion;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Holds the decks of living colossi at their carriers.
 *
 * <p>Every physics tick each pinned deck is teleported with {@link RigidBodyHandle#teleport} to a pose
 * interpolated between the last two poses of its carrier, and its velocity is reset.
 */
public final class DeckPins {


    /**
     * A recorded pose of the carrier.
     */
    private record Pose(double x, double y, double z, float yaw) {

        static Pose of(class_1297 carrier) {
            return of(carrier, 0);
        }

        /**
         * The pose of the carrier, raised by {@code rise}.
         */
        static Pose of(class_1297 carrier, double rise) {
            return new Pose(carrier.method_23317(), carrier.method_23318() + rise, carrier.method_23321(), carrier.method_36454());
        }
    }


    private static final class Pin {

        final class_243 offset;
        volatile Pose previous;
        volatile Pose current;

        /**
         * Both poses start equal, so the first step puts the deck at the pin pose with nothing to
         * interpolate.
         */
        Pin(class_243 offset, Pose pose) {
            this.offset = offset;
            previous = pose;
            current = pose;
        }
    }


    /**
     * All the pinned decks. Read every physics step, so the map is concurrent.
     */
    private static final Map<UUID, Pin> PINS = new ConcurrentHashMap<>();


    private DeckPins() {
    }


    /** Pins the deck to the carrier. */
    public static void pin(UUID deckId, class_1297 carrier, class_243 offset) {
        pin(deckId, carrier, offset, 0);
    }


    /** Pins the deck to the carrier, raised by {@code rise}. */
    public static void pin(UUID deckId, class_1297 carrier, class_243 offset, double rise) {
        // Replaces any existing pin, dropping its pose history and its old offset.
        PINS.put(deckId, new Pin(offset, Pose.of(carrier, rise)));
    }


    /** Records the new pose of the carrier. */
    public static void follow(UUID deckId, class_1297 carrier) {
        follow(deckId, carrier, 0);
    }


    /** Records the new pose of the carrier, raised by {@code rise}. */
    public static void follow(UUID deckId, class_1297 carrier, double rise) {
        Pin pin = PINS.get(deckId);
        if (pin == null) {
            // Following an unpinned deck does nothing; tick pins it first.
            return;
        }
        // Interpolation spans the last two follow calls, so the deck trails the carrier by up to
        // one tick.
        pin.previous = pin.current;
        pin.current = Pose.of(carrier, rise);
    }


    /** Stops holding the deck. */
    public static void unpin(UUID deckId) {
        PINS.remove(deckId);
    }


    public static boolean isPinned(UUID deckId) {
        return PINS.containsKey(deckId);
    }


    /** Lets all decks go. */
    public static void clear() {
        PINS.clear();
    }


    public static int count() {
        return PINS.size();
    }


    /**
     * Teleports every pinned deck to its carrier before the physics step.
     */
    public static void prePhysicsTick(SubLevelPhysicsSystem system, double timeStep) {
        if (PINS.isEmpty()) {
            return;
        }

        class_3218 level = system.getLevel();
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) {
            return;
        }

        // t is the fraction of the tick; at t = 0.5, x from 10 to 12 gives 11.
        double t = system.getPartialPhysicsTick();

        for (Map.Entry<UUID, Pin> e : PINS.entrySet()) {
            SubLevel subLevel = container.getSubLevel(e.getKey());
            // The map holds decks of every level. A deck not found in this level's container is
            // skipped but stays pinned.
            if (!(subLevel instanceof ServerSubLevel server) || server.isRemoved()) {
                continue;
            }

            RigidBodyHandle handle = system.getPhysicsHandle(server);
            if (handle == null || !handle.isValid()) {
                continue;
            }

            Pin pin = e.getValue();
            Pose before = pin.previous;
            Pose after = pin.current;

            double x = before.x + (after.x - before.x) * t;
            double y = before.y + (after.y - before.y) * t;
            double z = before.z + (after.z - before.z) * t;
            /*Interpolate the yaw the short way round, so 350° to 10° does not spin the deck.*/
            double yaw = before.yaw + Locomotion.wrapDegrees(after.yaw - before.yaw) * t;

            /*The offset is in the carrier's frame and turns with its yaw.*/
            Vector3d off = new Vector3d(pin.offset.field_1352, pin.offset.field_1351, pin.offset.field_1350);
            // Negated because Minecraft yaw turns clockwise seen from above. At yaw 90, offset (0,
            // 0, 1) becomes (-1, 0, 0), which is west, the way the carrier faces.
            Quaterniond orientation = new Quaterniond().rotateY(-Math.toRadians(yaw));
            off.rotate(orientation);

            Vector3d at = new Vector3d(x + off.x, y + off.y, z + off.z);
            // The deck takes the same orientation, so it turns with the carrier as well as
            // orbiting it.
            handle.teleport(at, orientation);
            /*Clear the velocity the body still carries.*/
            system.getPipeline().resetVelocity(server);
        }
    }
}

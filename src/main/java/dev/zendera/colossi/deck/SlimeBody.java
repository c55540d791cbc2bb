package dev.zendera.colossi.deck;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_2350;

/**
 * The slime carrier's body: the hull cells read from a model resource, and the enclosed air
 * found by flooding inside them. Both are cached per model.
 */
public final class SlimeBody {

    /**
     * Each model is read and flooded at most once, and a failed load is cached as an empty set for
     * as long as these maps live.
     */
    private static final Map<String, Set<class_2338>> CELLS = new ConcurrentHashMap<>();
    private static final Map<String, Set<class_2338>> ROOMS = new ConcurrentHashMap<>();

    private SlimeBody() {}

    public static Set<class_2338> membrane(String model) {
        return CELLS.computeIfAbsent(model, SlimeBody::read);
    }

    private static Set<class_2338> read(String model) {
        try (InputStream in = SlimeBody.class.getResourceAsStream("/data/colossi/hull/" + model + ".json")) {
            // A missing resource gives an empty hull, and so does any parse error caught below;
            // flood turns either one into an empty room.
            if (in == null) return Collections.emptySet();
            JsonArray cells = JsonParser.parseReader(new InputStreamReader(in))
                    .getAsJsonObject().getAsJsonArray("cells");
            Set<class_2338> out = new HashSet<>(cells.size() * 2);
            for (JsonElement e : cells) {
                JsonArray c = e.getAsJsonArray();
                out.add(new class_2338(c.get(0).getAsInt(), c.get(1).getAsInt(), c.get(2).getAsInt()));
            }
            return Collections.unmodifiableSet(out);
        } catch (Exception e) {
            return Collections.emptySet();
        }
    }

    /** The cell holding a position: x and z rounded, y floored and shifted down by 23. */
    public static class_2338 cellAt(double x, double y, double z) {
        // Rounding x and z but flooring y puts a point anywhere inside a cell's height in that
        // cell. For example, (2.4, 25.7, -0.6) gives (2, 2, -1).
        return new class_2338((int) Math.round(x), (int) Math.floor(y) - HullCells.ANCHOR_Y, (int) Math.round(z));
    }

    /** Whether a position falls in one of the given cells, above the lowest row. */
    public static boolean inMembrane(Set<class_2338> membrane, double x, double y, double z) {
        class_2338 cell = cellAt(x, y, z);
        // The lowest row is -23. A position at that row is never inside, even if a hull cell is
        // there.
        return cell.method_10264() > -HullCells.ANCHOR_Y && membrane.contains(cell);
    }

    /** A horizontal offset turned into the carrier's frame by the given yaw. */
    public static double[] toCarrier(double dx, double dz, float yawDegrees) {
        double radians = Math.toRadians(yawDegrees);
        double cos = Math.cos(radians), sin = Math.sin(radians);
        // This is a rotation by the yaw. At 90 degrees, cos is 0 and sin is 1, so (dx, dz) becomes
        // (dz, -dx); for example, (1, 0) becomes (0, -1).
        return new double[] {dx * cos + dz * sin, -dx * sin + dz * cos};
    }

    public static Set<class_2338> room(String model) {
        return ROOMS.computeIfAbsent(model, m -> flood(membrane(m)));
    }

    /** The enclosed air: everything reachable from the axis without crossing the hull; an empty set if
     * the hull leaks. */
    public static Set<class_2338> flood(Set<class_2338> membrane) {
        if (membrane.isEmpty()) return Collections.emptySet();
        // The seed must not be a hull cell. If it were, the flood would still start from it.
        class_2338 seed = new class_2338(0, 1 - HullCells.ANCHOR_Y, 0); // the axis, just above the lowest row
        Set<class_2338> seen = new HashSet<>();
        ArrayDeque<class_2338> queue = new ArrayDeque<>();
        seen.add(seed);
        queue.add(seed);
        while (!queue.isEmpty()) {
            class_2338 here = queue.poll();
            for (class_2350 d : class_2350.values()) {
                class_2338 next = here.method_10093(d);
                // A cell is queued at most once because it is marked seen before it is queued.
                if (membrane.contains(next) || seen.contains(next)) continue;
                if (next.method_10264() < -HullCells.ANCHOR_Y) continue; // below the lowest row is not the room
                // Reaching past 14 or 15 from the axis, or above row -1, means the fill escaped.
                // The whole room is dropped rather than clipped, so one missing hull cell empties
                // it.
                if (Math.abs(next.method_10263()) > 14 || Math.abs(next.method_10260()) > 15
                        || next.method_10264() > -1) return Collections.emptySet(); // the hull leaks
                seen.add(next);
                queue.add(next);
            }
        }
        return Collections.unmodifiableSet(seen);
    }

    public static boolean mayPlace(Set<class_2338> room, class_2338 localPos) {
        return room.contains(localPos);
    }
}

/*
 * Keeps a rope that hangs below a colossus, spawns and moves a rope-end entity at its lower end,
 * and hoists one player up it to a deck point. Each tick call recomputes a target length every
 * fifth value of field_6012, eases length toward it, mirrors it with setRope, then places or
 * discards the end entity and advances any hoist. startHoist checks the grab and records the
 * hoisted player and a starting position, which hoist then steps on later ticks. The fields
 * length, target, end, hoisted and pos are shared across these calls, and a non-null hoisted is
 * what marks the rope busy.
 */
package dev.zendera.colossi.entity;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.motion.HoistMath;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.motion.RestCycle;
import dev.zendera.colossi.motion.RopeMath;
import dev.zendera.colossi.motion.TerrainProbe;
import dev.zendera.colossi.species.MediumSpec;

import java.util.EnumSet;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2709;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Server-owned rescue-rope state: rope length, the rope end entity and the player being hoisted. */
public final class RescueRope {

    /** Shortest rope length a player can grab while the colossus is not landed. */
    public static final double MIN_USABLE = 3.0;
    /**
     * Largest straight-line distance from the player to endPosition that startHoist accepts,
     * measured with method_1022.
     */
    private static final double REACH = 6.0;
    /**
     * Evaluates to 8 and is passed as the third constructor argument of the class_1293 that hoist
     * renews each tick.
     */
    private static final int LEVITATION = (int) Math.round(9.0) - 1;

    /**
     * Current rope length, eased toward target every tick and mirrored to the entity through
     * setRope; zero means fully retracted.
     */
    private float length;
    /**
     * Only recomputed when field_6012 is a multiple of 5, so on the other ticks length keeps
     * easing toward the last value.
     */
    private double target;

    /**
     * Rope-end entity, or null when none exists; tick spawns a new one if this was removed from
     * the world.
     */
    private RopeEnd end;
    /**
     * UUID of the player being hoisted, or null when the rope is free; busy and isHoisting read
     * only this.
     */
    private UUID hoisted;
    /**
     * Hoist position as x, y, z, seeded in startHoist and replaced by HoistMath.step each hoist
     * tick; only meaningful while hoisted is set.
     */
    private double[] pos;

    /**
     * A missing species, the rope config being off and a LAND medium all give empty, so callers
     * treat each as having no rope; otherwise the medium's ropeSpec decides.
     */
    private static Optional<MediumSpec.Air.Rope> spec(ColossusEntity entity) {
        var species = entity.species();
        if (species == null || !ColossiConfig.ROPE_ENABLED.get()
                || species.medium().type() == MediumSpec.Type.LAND) return Optional.empty();
        return species.medium().ropeSpec();
    }

    /**
     * True only for an AIR medium in RESTING or WARNING; it reads species without a null check, so
     * it is only reached after spec has found one.
     */
    private static boolean landed(ColossusEntity entity) {
        var state = entity.motion().rest().state();
        return entity.species().medium().type() == MediumSpec.Type.AIR
                && (state == RestCycle.State.RESTING || state == RestCycle.State.WARNING);
    }

    /**
     * Returns 1.0 while landed and MIN_USABLE otherwise, so a resting colossus offers a much
     * shorter rope.
     */
    private static double minUsable(ColossusEntity entity) {
        return landed(entity) ? 1.0 : MIN_USABLE;
    }

    public double length() {
        return length;
    }

    public boolean busy() {
        return hoisted != null;
    }

    /**
     * False whenever hoisted is null; the argument itself must not be null.
     */
    public boolean isHoisting(UUID player) {
        return player.equals(hoisted);
    }

    /**
     * Null when there is no rope spec; otherwise the world anchor with its vertical part lowered
     * by length, e.g. method_23318 of 100, anchor field_1351 of 2 and length 10 give 92.
     */
    public class_243 endPosition(ColossusEntity entity) {
        var rope = spec(entity);
        if (rope.isEmpty()) return null;
        return new class_243(anchorX(entity, rope.get()),
                entity.method_23318() + rope.get().anchor().field_1351 - length,
                anchorZ(entity, rope.get()));
    }

    /**
     * Rotates the anchor's body-local field_1352 and field_1350 offsets by method_36454; anchorZ
     * must use the same pair so both coordinates agree.
     */
    private static double anchorX(ColossusEntity entity, MediumSpec.Air.Rope rope) {
        return Locomotion.worldX(entity.method_23317(), entity.method_36454(), rope.anchor().field_1352, rope.anchor().field_1350);
    }

    private static double anchorZ(ColossusEntity entity, MediumSpec.Air.Rope rope) {
        return Locomotion.worldZ(entity.method_23321(), entity.method_36454(), rope.anchor().field_1352, rope.anchor().field_1350);
    }

    public void tick(class_3218 level, ColossusEntity entity) {
        Optional<MediumSpec.Air.Rope> spec = spec(entity);
        // Without a spec the length is zeroed and synced only if it was positive, avoiding a
        // resync every tick, and the end entity and hoist are dropped.
        if (spec.isEmpty()) {
            if (length > 0) {
                length = 0;
                entity.setRope(0);
            }
            discardEnd();
            hoisted = null;
            return;
        }

        var rope = spec.get();
        double ax = anchorX(entity, rope);
        double az = anchorZ(entity, rope);

        if (entity.field_6012 % 5 == 0) {
            double ground = TerrainProbe.height(level, ax, az);
            // NaN when the probe finds no ground, and NaN then keeps airborne false.
            double clearance = Double.isNaN(ground) ? Double.NaN : entity.method_23318() + rope.anchor().field_1351 - ground;
            // For example, an anchor at 102 over ground at 90 gives clearance 12, which exceeds
            // 8.0 and counts as airborne while WANDERING.
            boolean airborne = entity.motion().rest().state() == RestCycle.State.WANDERING
                    && !Double.isNaN(clearance) && clearance > 8.0;
            // Airborne uses speed-aware RopeMath.target, landed uses restingTarget, and any other
            // state asks for 0 so the rope retracts.
            double wanted = airborne
                    ? RopeMath.target(clearance, entity.motion().speed(), true, rope.maxLength(), rope.maxSpeed())
                    : landed(entity) ? RopeMath.restingTarget(clearance, rope.maxLength()) : 0;
            // RopeMath.hold gets the current length and whether a player is hoisted, and its
            // result becomes the target.
            target = RopeMath.hold(wanted, length, hoisted != null);
        }

        // Moving by RopeMath.follow with 0.05 each tick keeps length from jumping straight to
        // target.
        length = (float) RopeMath.follow(length, target, 0.05);
        entity.setRope(length);

        // The end entity exists only while length is above the usable minimum; otherwise it is
        // discarded.
        if (length > minUsable(entity)) {
            if (end == null || end.method_31481()) {
                end = ModEntities.ROPE_END.get().method_5883(level);
                end.colossus = entity.method_5667();
                // Positioned before method_8649 adds it, so it enters the level at the rope end.
                end.method_5814(ax, entity.method_23318() + rope.anchor().field_1351 - length, az);
                level.method_8649(end);
            }
            end.colossus = entity.method_5667();
            // Colossus id and position are refreshed every tick so the end tracks the moving
            // anchor.
            end.method_5814(ax, entity.method_23318() + rope.anchor().field_1351 - length, az);
        } else {
            discardEnd();
        }

        // Runs after the length update and with the same ax and az as the end entity.
        if (hoisted != null) hoist(level, entity, rope, ax, az);
    }

    public boolean startHoist(class_3218 level, ColossusEntity entity, class_3222 player) {
        Optional<MediumSpec.Air.Rope> spec = spec(entity);
        // Missing spec or a too-short rope fail silently; the busy, speed and distance checks
        // below each send a message first.
        if (spec.isEmpty() || length < minUsable(entity)) return false;

        if (hoisted != null) {
            player.method_7353(class_2561.method_43471("message.colossi.rope.busy"), true);
            return false;
        }
        if (entity.motion().speed() > spec.get().maxSpeed()) {
            player.method_7353(class_2561.method_43471("message.colossi.rope.fast"), true);
            return false;
        }
        class_243 end = endPosition(entity);
        if (end == null || player.method_19538().method_1022(end) > REACH) {
            player.method_7353(class_2561.method_43471("message.colossi.rope.far"), true);
            return false;
        }

        hoisted = player.method_5667();
        // Seeding from the player's own coordinates makes the first HoistMath.step start where the
        // player stands.
        pos = new double[] {player.method_23317(), player.method_23318(), player.method_23321()};
        // Damp the colossus's lift while a player hangs on the rope.
        entity.motion().setLiftScale(0.2);
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_15062, class_3419.field_15248, 1.5F, 1.0F);
        return true;
    }

    /**
     * Drops the hoist when the player cannot be found, is not alive, is in another level or
     * method_7325 holds, removing field_5902 if the player exists.
     */
    private void hoist(class_3218 level, ColossusEntity entity, MediumSpec.Air.Rope rope, double ax, double az) {
        class_3222 p = level.method_8503().method_3760().method_14602(hoisted);
        if (p == null || !p.method_5805() || p.method_37908() != level || p.method_7325()) {
            hoisted = null;
            if (p != null) p.method_6016(class_1294.field_5902);
            return;
        }
        // Sneaking lets go of the rope.
        if (p.method_5715()) {
            hoisted = null;
            p.method_6016(class_1294.field_5902);
            // Reset before letting go, as teleport also does each hoist tick.
            p.field_6017 = 0;
            p.method_7353(class_2561.method_43471("message.colossi.rope.released"), true);
            return;
        }
        // World height of the anchor; step moves pos toward ax, az and this height, and atTop
        // decides arrival.
        double topY = entity.method_23318() + rope.anchor().field_1351;
        pos = HoistMath.step(pos, ax, az, topY);

        // On arrival the effect is removed, the player is moved to the pier point and hoisted is
        // cleared so later ticks skip hoist.
        if (HoistMath.atTop(pos, topY)) {
            class_243 pier = pier(entity, rope);
            p.method_6016(class_1294.field_5902);
            teleport(p, pier.field_1352, pier.field_1351, pier.field_1350);
            hoisted = null;
            return;
        }
        // Short levitation, renewed every tick while hoisting.
        p.method_6092(new class_1293(class_1294.field_5902, 3, LEVITATION, false, false, false));
        // The player is placed at pos every tick instead of being left to move on their own.
        teleport(p, pos[0], pos[1], pos[2]);
    }

    /**
     * Landing point chosen in order: the rope's landing, else the species catch point, else the
     * anchor moved by -4.0 and -7.0, e.g. anchor (0, 10, 3) gives (-4, 3, 3), then rotated into
     * the world like the anchor.
     */
    private static class_243 pier(ColossusEntity entity, MediumSpec.Air.Rope rope) {
        var catchSpec = entity.species().medium().air().flatMap(MediumSpec.Air::catchSpec);
        class_243 point = rope.landing().orElseGet(() -> catchSpec.map(MediumSpec.Air.Catch::point)
                .orElse(new class_243(rope.anchor().field_1352 - 4.0, rope.anchor().field_1351 - 7.0, rope.anchor().field_1350)));
        return new class_243(
                Locomotion.worldX(entity.method_23317(), entity.method_36454(), point.field_1352, point.field_1350),
                entity.method_23318() + point.field_1351,
                Locomotion.worldZ(entity.method_23321(), entity.method_36454(), point.field_1352, point.field_1350));
    }

    /**
     * Sends the position through method_14360 with 0, 0 and two class_2709 flags, then zeroes
     * velocity, resets field_6017 and sets field_6037; used for each hoist step and the final
     * drop.
     */
    private static void teleport(class_3222 p, double x, double y, double z) {
        p.field_13987.method_14360(x, y, z, 0, 0,
                EnumSet.of(class_2709.field_12397, class_2709.field_12401));
        p.method_18799(class_243.field_1353);
        p.field_6017 = 0;
        p.field_6037 = true;
    }

    /**
     * Removes the end only if it is still present, and always clears the reference so tick spawns
     * a fresh one.
     */
    public void discardEnd() {
        if (end != null && !end.method_31481()) end.method_31472();
        end = null;
    }
}

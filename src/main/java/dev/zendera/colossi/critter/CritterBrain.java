/*
 * Moves one critter each tick in the local frame of its deck area. Its world position is turned
 * into block offsets from the area's centre block, a next position is chosen by kind, and that
 * position is written back with the critter turned to face the horizontal move. Each kind runs a
 * small state machine over this instance's fields: a countdown `wait`, a `target` that several
 * kinds share, bird waypoints, and hop or leap progress values that sit at -1 while idle. A nearby
 * player makes a critter scared, which speeds or triggers movement and changes how often it calls.
 * Sounds and splashes are placed in world space through the area's pose.
 */
package dev.zendera.colossi.critter;

import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.entity.CritterEntity;
import dev.zendera.colossi.species.DeckShape;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayDeque;

import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

/** Server-side behaviour: all logic runs in the critter's area-local frame. */
public final class CritterBrain {

    private enum BirdState { PERCHED, FLYING }

    private final class_5819 random = class_5819.method_43047();
    private class_243 target;
    /**
     * Starts at 20 to 119 ticks, so critters spawned together do not all act on the same tick.
     */
    private int wait = 20 + random.method_43048(100);
    private boolean scared;
    private BirdState bird = BirdState.PERCHED;
    private final ArrayDeque<class_243> waypoints = new ArrayDeque<>();
    private class_243 home, hopFrom;
    /**
     * Frog hop progress from 0 to 1; -1 means the frog is sitting.
     */
    private double hop = -1;
    private class_243 fishHome;

    /**
     * If the deck area can no longer be found, the entity is discarded and nothing else runs.
     */
    public void tick(class_3218 level, CritterEntity e) {
        ServerSubLevel sub = DeckBuilder.find(level, e.deck());
        if (sub == null) { e.method_31472(); return; }
        class_2338 c = sub.getPlot().getCenterBlock();
        var ground = new DeckGround(sub.getPlot().getEmbeddedLevelAccessor(), e.shape());
        class_243 here = new class_243(e.method_23317() - c.method_10263(), e.method_23318() - c.method_10264(),
            e.method_23321() - c.method_10260());
        double playerDistance = nearestPlayer(level, sub, e);
        // Butterflies only react within 2 blocks; every other kind reacts within 5.
        scared = playerDistance < (e.kind() == CritterKind.BUTTERFLY ? 2.0 : 5.0);
        voice(level, sub, e);

        class_243 next = switch (e.kind()) {
            case SQUIRREL -> squirrel(e, ground, here);
            case BIRD, GULL -> bird(e, ground, here);
            case BUTTERFLY -> butterfly(e, ground, here);
            case FROG -> frog(e, ground, here);
            case FISH -> fish(level, sub, e, here);
        };
        // A null result means the critter stays where it is and keeps its facing this tick.
        if (next == null) return;
        double dx = next.field_1352 - here.field_1352, dz = next.field_1350 - here.field_1350;
        // The yaw only changes when the horizontal step is longer than 0.001 blocks, so a critter
        // standing still or moving straight up keeps its facing. Moving +z gives 0° and moving +x
        // gives -90°.
        if (dx * dx + dz * dz > 1.0e-6)
            e.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        e.method_5814(c.method_10263() + next.field_1352, c.method_10264() + next.field_1351,
            c.method_10260() + next.field_1350);
    }

    private void voice(class_3218 level, ServerSubLevel sub, CritterEntity e) {
        boolean day = level.method_8530();
        int odds = switch (e.kind()) {
            // Each tick there is a 1-in-odds chance of a call, and 0 means silent. Birds and gulls
            // call about every 600 ticks, 60 when scared, and never at night. Frogs call more
            // often at night: 1 in 300 against 1 in 1400 by day.
            case BIRD, GULL -> day ? (scared ? 60 : 600) : 0;
            case SQUIRREL -> scared ? 50 : 1000;
            case FROG -> day ? 1400 : 300;
            default -> 0;
        };
        if (odds == 0 || random.method_43048(odds) != 0) return;
        class_3414 sound = switch (e.kind()) {
            case BIRD -> ModSounds.CRITTER_BIRD.get();
            case GULL -> ModSounds.CRITTER_GULL.get();
            case SQUIRREL -> ModSounds.CRITTER_SQUIRREL.get();
            default -> ModSounds.CRITTER_FROG.get();
        };
        class_243 world = sub.logicalPose()
            .transformPosition(e.method_19538());
        // The pitch falls between 0.9 and 1.15.
        level.method_43128(null, world.field_1352, world.field_1351, world.field_1350, sound,
            class_3419.field_15254, 0.8f, 0.9f + 0.25f * random.method_43057());
    }

    private static double nearestPlayer(class_3218 level, ServerSubLevel sub, CritterEntity e) {
        class_243 world = sub.logicalPose()
            .transformPosition(e.method_19538());
        double best = Double.MAX_VALUE;
        for (class_3222 p : level.method_18456()) {
            // Players for which method_7325 is true are ignored. With no other player the result
            // stays at Double.MAX_VALUE, so the critter is never scared.
            if (p.method_7325()) continue;
            best = Math.min(best, p.method_19538()
                .method_1022(world));
        }
        return best;
    }

    /**
     * Moves at most `step` along the straight line, and lands exactly on `there` once it is within
     * reach. This exact landing lets callers test for arrival with a small distance threshold.
     */
    private static class_243 towards(class_243 here, class_243 there, double step) {
        class_243 d = there.method_1020(here);
        double l = d.method_1033();
        return l <= step ? there : here.method_1019(d.method_1021(step / l));
    }

    // ---- browsers (squirrels) ----
    private class_243 pickWalkable(DeckGround ground, class_243 here, double min, double max, double maxStepUp) {
        int hereY = ground.surfaceY(
            (int) Math.floor(here.field_1352),
            (int) Math.floor(here.field_1350));
        // Tries 14 random points on a ring between min and max blocks away. A walkable column is
        // accepted when its surface is within maxStepUp of the current one, or when the current
        // column has no surface at all. The result is the block's centre, or null if every try
        // fails.
        for (int i = 0; i < 14; i++) {
            double a = random.method_43058() * Math.PI * 2,
                d = min + random.method_43058() * (max - min);
            int x = (int) Math.floor(here.field_1352 + Math.cos(a) * d),
                z = (int) Math.floor(here.field_1350 + Math.sin(a) * d);
            if (!ground.walkable(x, z)) continue;
            int y = ground.surfaceY(x, z);
            if (hereY == DeckGround.NONE
                || !(Math.abs(y - hereY) > maxStepUp)) return DeckGround.centre(
                    x,
                    y,
                    z
                );
        }
        return null;
    }

    private class_243 squirrel(CritterEntity e, DeckGround ground, class_243 here) {
        int surface = ground.surfaceY(
            (int) Math.floor(here.field_1352),
            (int) Math.floor(here.field_1350));
        // The height eases halfway to the ground each tick: at y 10 over a surface at 12 it goes
        // to 11, then 11.5, and so on.
        double y = surface == DeckGround.NONE ? here.field_1351 : here.field_1351 + (surface - here.field_1351) * 0.5;
        // A frightened squirrel with no goal picks a flight point 8 to 13 blocks away and sets
        // `wait` to 0. A later idle spell then begins without a countdown.
        if (scared && target == null) {
            target = pickWalkable(ground, here, 8, 13, 2);
            wait = 0;
        }
        if (target == null) {
            e.setAction(0);
            if (--wait > 0) return new class_243(here.field_1352, y, here.field_1350);
            target = pickWalkable(ground, here, 3, 8, 2);
            if (target == null) {
                // When no reachable spot was found it retries after 40 ticks.
                wait = 40;
                return new class_243(here.field_1352, y, here.field_1350);
            }
        }
        e.setAction(1);
        // Movement is horizontal only, at 0.26 blocks per tick when scared and 0.14 otherwise. The
        // height comes from the surface easing instead.
        class_243 moved = towards(
            new class_243(here.field_1352, 0, here.field_1350),
            new class_243(target.field_1352, 0, target.field_1350),
            scared ? 0.26 : 0.14
        );
        if (moved.method_1022(new class_243(target.field_1352, 0, target.field_1350)) < 0.2) {
            target = null;
            // After reaching its goal the squirrel idles for 40 to 179 ticks.
            wait = 40 + random.method_43048(140);
        }
        return new class_243(moved.field_1352, y, moved.field_1350);
    }

    // ---- flyers ----
    private class_243 pickPerch(DeckGround ground, DeckShape shape) {
        class_243 best = null;
        int bestY = Integer.MIN_VALUE;
        // Samples 10 points in an ellipse scaled to 0.25 to 0.85 of the deck's half extents, with
        // length on z and width on x. The highest top block wins, and the perch is the block above
        // it.
        for (int i = 0; i < 10; i++) {
            double a = random.method_43058() * Math.PI * 2, r = 0.25 + 0.6 * random.method_43058();
            int z = (int) Math.round(shape.halfLength() * r * Math.cos(a)),
                x = (int) Math.round(shape.halfWidth() * r * Math.sin(a));
            int top = ground.topAny(x, z);
            if (top != DeckGround.NONE && top > bestY) {
                bestY = top;
                best = DeckGround.centre(x, top + 1, z);
            }
        }
        return best;
    }

    private void startFlight(DeckGround ground, class_243 here, DeckShape shape) {
        waypoints.clear();
        // The flight altitude is measured from the surface at the area's centre column. If that
        // column has no surface it uses 8, and the value is clamped to at least 0.
        int base = Math.max(
            0,
            ground.surfaceY(0, 0) == DeckGround.NONE ? 8 : ground.surfaceY(0, 0)
        );
        double a = random.method_43058() * Math.PI * 2;
        // Lays 3 to 5 waypoints evenly spaced in angle around the centre, starting from a random
        // angle. Each sits 12 to 30 blocks above the base.
        int n = 3 + random.method_43048(3);
        for (int i = 0; i < n; i++) {
            double ang = a + i * (Math.PI * 2 / n) * (random.method_43056() ? 1 : 1);
            double rz = shape.halfLength() * (0.6 + 0.4 * random.method_43058()),
                rx = shape.halfWidth() * (0.55 + 0.4 * random.method_43058());
            waypoints.add(
                new class_243(
                    Math.sin(ang) * rx,
                    base + 12 + random.method_43058() * 18,
                    Math.cos(ang) * rz
                )
            );
        }
        class_243 perch = pickPerch(ground, shape);
        // The final waypoint is a perch, or the bird's current spot when no perch was found.
        waypoints.add(perch == null ? new class_243(here.field_1352, here.field_1351, here.field_1350) : perch);
        bird = BirdState.FLYING;
    }

    private class_243 bird(CritterEntity e, DeckGround ground, class_243 here) {
        if (bird == BirdState.PERCHED) {
            e.setAction(0);
            // A perched bird stays still until its countdown ends, unless it is scared, which
            // starts a flight at once.
            if (--wait > 0 && !scared) return null;
            startFlight(ground, here, e.shape());
        }
        e.setAction(1);
        class_243 goal = waypoints.peek();
        if (goal == null) {
            bird = BirdState.PERCHED;
            wait = 300 + random.method_43048(600);
            return null;
        }
        class_243 moved = towards(here, goal, 0.32);
        // A waypoint counts as reached within 0.35 blocks. The last one returns the goal itself,
        // so the bird snaps onto its perch, then rests 300 to 899 ticks.
        if (moved.method_1022(goal) < 0.35) {
            waypoints.poll();
            if (waypoints.isEmpty()) {
                bird = BirdState.PERCHED;
                wait = 300 + random.method_43048(600);
                return goal;
            }
        }
        return moved;
    }

    // ---- butterflies ----
    private class_243 butterfly(CritterEntity e, DeckGround ground, class_243 here) {
        e.setAction(1);
        // A new goal is chosen once the old one is within 0.4 blocks. If the sampled column has no
        // surface or is not walkable, the butterfly holds still this tick and samples again on the
        // next.
        if (target == null || here.method_1022(target) < 0.4) {
            double a = random.method_43058() * Math.PI * 2, d = 2 + random.method_43058() * 4;
            int x = (int) Math.floor(here.field_1352 + Math.cos(a) * d),
                z = (int) Math.floor(here.field_1350 + Math.sin(a) * d);
            int surface = ground.surfaceY(x, z);
            if (surface == DeckGround.NONE || !ground.walkable(x, z)) {
                target = null;
                return null;
            }
            target = new class_243(
                x + 0.5,
                surface + 1.0 + random.method_43058() * 2.5,
                z + 0.5
            );
        }
        class_243 moved = towards(here, target, scared ? 0.12 : 0.05);
        double t = e.field_6012 * 0.35;
        // The small sine and cosine offsets, driven by field_6012, add a flutter on top of the
        // straight approach.
        return moved.method_1031(Math.sin(t) * 0.015, Math.cos(t * 1.3) * 0.02, Math.cos(t * 0.8) * 0.015);
    }

    /**
     * Fish leap progress from 0 to 1; -1 means the fish is idling at home.
     */
    private double leap = -1;

    private class_243 fish(class_3218 level, ServerSubLevel sub, CritterEntity e, class_243 here) {
        double waterY = e.draft() - DeckBuilder.LIFT;
        // The home point is fixed on the first tick, 0.4 blocks below the water line.
        if (fishHome == null) fishHome = new class_243(here.field_1352, waterY - 0.4, here.field_1350);
        if (leap >= 0) {
            // Progress grows by 0.0625, so a leap lasts 16 ticks. It arcs up to 3 blocks above the
            // water at the midpoint and drifts up to 2.5 blocks in x toward the centre line.
            leap += 0.0625;
            e.setAction(1);
            double t = Math.min(1, leap), towards = -Math.signum(fishHome.field_1352) * 2.5 * t;
            class_243 pos = new class_243(fishHome.field_1352 + towards,
                waterY + 3.0 * Math.sin(Math.PI * t),
                fishHome.field_1350);
            if (leap >= 1) {
                leap = -1;
                wait = 40 + random.method_43048(80);
                // The landing point is shifted back by the centre block and passed through the
                // area's pose, so the splash shows at the world position.
                class_243 world = sub.logicalPose()
                    .transformPosition(
                        new class_243(fishHome.field_1352 + towards, waterY, fishHome.field_1350).method_1031(
                            sub.getPlot().getCenterBlock().method_10263(),
                            sub.getPlot().getCenterBlock().method_10264(),
                            sub.getPlot().getCenterBlock().method_10260()
                        )
                    );
                level.method_14199(
                    class_2398.field_11202,
                    world.field_1352,
                    world.field_1351,
                    world.field_1350,
                    8,
                    0.3,
                    0.1,
                    0.3,
                    0.05
                );
                level.method_43128(
                    null,
                    world.field_1352,
                    world.field_1351,
                    world.field_1350,
                    class_3417.field_14737,
                    class_3419.field_15254,
                    0.6f,
                    1.2f
                );
                e.setAction(0);
                return fishHome;
            }
            return pos;
        }
        e.setAction(0);
        // When the idle countdown ends, the leap starts on the next tick; until then the fish bobs
        // 0.08 blocks around home.
        if (--wait <= 0) {
            leap = 0;
            return null;
        }
        return new class_243(
            fishHome.field_1352,
            fishHome.field_1351 + 0.08 * Math.sin(e.field_6012 * 0.1),
            fishHome.field_1350
        );
    }

    // ---- frogs ----
    private class_243 frog(CritterEntity e, DeckGround ground, class_243 here) {
        // The first position becomes home, and later hops must land within 6 blocks of it
        // horizontally.
        if (home == null) home = here;
        if (hop >= 0) {
            // Progress grows by 0.10, so a hop takes about ten ticks and arcs 0.6 blocks high at
            // the midpoint. After landing the frog waits 60 to 299 ticks.
            hop += 0.10;
            e.setAction(1);
            double t = Math.min(1, hop);
            class_243 pos = new class_243(
                hopFrom.field_1352 + (target.field_1352 - hopFrom.field_1352) * t,
                hopFrom.field_1351 + (target.field_1351 - hopFrom.field_1351) * t + Math.sin(t * Math.PI) * 0.6,
                hopFrom.field_1350 + (target.field_1350 - hopFrom.field_1350) * t
            );
            if (hop >= 1) {
                hop = -1;
                wait = 60 + random.method_43048(240);
                e.setAction(0);
            }
            return pos;
        }
        e.setAction(0);
        if (--wait > 0 && !scared) return null;
        // Tries 10 walkable spots 1.5 to 3 blocks away. A success starts the hop on the next tick;
        // if all fail the frog waits 40 ticks.
        for (int i = 0; i < 10; i++) {
            double a = random.method_43058() * Math.PI * 2, d = 1.5 + random.method_43058() * 1.5;
            int x = (int) Math.floor(here.field_1352 + Math.cos(a) * d),
                z = (int) Math.floor(here.field_1350 + Math.sin(a) * d);
            if (ground.walkable(x, z))
                if (!(Math.hypot(x + 0.5 - home.field_1352, z + 0.5 - home.field_1350) > 6)) {
                    target = DeckGround.centre(
                        x,
                        ground.surfaceY(x, z),
                        z
                    );
                    hopFrom = here;
                    hop = 0;
                    return null;
                }
        }
        wait = 40;
        return null;
    }
}

/*
 * Tests the rules beneath colossus motion. The body-frame yaw maths, the rest cycle state machine,
 * helm modes and turning, the safe-spot search and the parachute predicates all run without the
 * world. The terrain probe and obstacle scan do use the booted level. They move the player so the
 * probed area is loaded, and place blocks directly.
 */
package dev.zendera.colossi.motion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.dredge.DredgeMath;
import dev.zendera.colossi.motion.RestCycle.Event;
import dev.zendera.colossi.motion.RestCycle.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules under colossus motion: frames, the rest cycle, terrain and obstacle reading, helm, landings, parachutes. */
class MotionRulesTest {
    static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
    }

    @Test
    void bodyFrameIsTheInverseOfDredgeMathAndFacesForward() {
        for (float yaw : new float[] {0f, 37.5f, 90f, -135f, 200f}) {
            // Turning body-local (3, -7) into world offsets and back with DredgeMath.toLocal must
            // give (3, -7) for every yaw tried, including -135 and 200.
            double[] local = DredgeMath.toLocal(Locomotion.worldX(10, yaw, 3, -7) - 10, Locomotion.worldZ(-4, yaw, 3, -7) + 4, yaw);
            assertEquals(3, local[0], 1e-9);
            assertEquals(-7, local[1], 1e-9);
            assertEquals(Locomotion.forwardX(yaw), Locomotion.worldX(0, yaw, 0, 1), 1e-9);
            assertEquals(Locomotion.forwardZ(yaw), Locomotion.worldZ(0, yaw, 0, 1), 1e-9);
            // yawToward of the forward vector returns the yaw in wrapped form, so 200 compares
            // against its wrapped value.
            assertEquals(Locomotion.wrapDegrees(yaw), Locomotion.yawToward(Locomotion.forwardX(yaw), Locomotion.forwardZ(yaw)), 1e-3);
        }
        // Yaw 0 faces +Z with +side on +X; yaw 90 faces -X.
        assertEquals(1, Locomotion.worldX(0, 0f, 1, 0), 1e-9);
        assertEquals(-1, Locomotion.forwardX(90f), 1e-9);
        // Turns go the short way round, and an approach lands exactly on its target.
        assertEquals(175f, Locomotion.approachAngle(170f, -170f, 5f), 1e-4);
        // A 0.1 step from 1.95 would pass 2.0; approach stops exactly on the target.
        assertEquals(2.0, Locomotion.approach(1.95, 2.0, 0.1));
    }

    @Test
    void restCycleRunsItsStatesInOrder() {
        RestCycle r = new RestCycle();
        // Spans 20 and 10. The depth checks below sit halfway through each: tick 10 of LOWERING
        // and tick 5 of RISING both give 0.5.
        r.setSpan(20, 10);
        // A request whose site check returns false is rejected, and the cycle stays WANDERING.
        assertEquals(Event.SITE_REJECTED, r.tick(false, true, false, false, false, () -> false, (a, b) -> a));
        assertEquals(State.WANDERING, r.state());
        List<Event> events = new ArrayList<>();
        List<State> states = new ArrayList<>();
        for (int t = 0; t < 600 && !events.contains(Event.REST_ENDED); t++) {
            // The request comes only on tick 0, and the site check always passes. The other flags
            // switch at ticks 200, 250 and 300, and the state is checked at 260 in between.
            Event e = r.tick(false, t == 0, t == 200 || t == 300, t < 250, false, () -> true, (a, b) -> a);
            if (e != Event.NONE) {
                events.add(e);
                states.add(r.state());
            }
            // Down over LOWERING, full while resting and warning, up over RISING.
            double d = r.depth();
            if (r.state() == State.LOWERING && r.ticksInState() == 10) assertEquals(0.5, d);
            if (r.state() == State.RESTING || r.state() == State.WARNING) assertEquals(1.0, d);
            if (r.state() == State.RISING && r.ticksInState() == 5) assertEquals(0.5, d);
            // Every state except WANDERING keeps the body still.
            if (r.state() != State.WANDERING) assertTrue(r.holdsStill());
            if (t == 260) {
                // A pinned rest holds, a save mid-rest loads back resting.
                assertEquals(State.RESTING, r.state());
                // Saving to a fresh tag and loading it into a new cycle keeps RESTING at full
                // depth.
                class_2487 tag = new class_2487();
                r.save(tag);
                RestCycle loaded = new RestCycle();
                loaded.load(tag);
                assertEquals(State.RESTING, loaded.state());
                assertEquals(1.0, loaded.depth());
            }
        }
        assertEquals(List.of(Event.TELEGRAPH_STARTED, Event.LOWERING_STARTED, Event.RESTING_STARTED,
                Event.WARNING_STARTED, Event.RISING_STARTED, Event.REST_ENDED), events);
        assertEquals(List.of(State.TELEGRAPH, State.LOWERING, State.RESTING, State.WARNING, State.RISING, State.WANDERING), states);
        assertEquals(0, State.WANDERING.ordinal());
        // A rest request outlives only a wandering tick on which nothing began.
        assertTrue(RestCycle.requestSurvives(true, State.WANDERING, Event.NONE));
        assertFalse(RestCycle.requestSurvives(true, State.WANDERING, Event.SITE_REJECTED));
        assertFalse(RestCycle.requestSurvives(true, State.RESTING, Event.NONE));
    }

    @Test
    void terrainProbeReadsLandWaterLavaAndNothingUnloaded() {
        g.player.method_5808(0.5, 64, 0.5, 0f, 0f);
        // Flat ground near spawn: height 64, no water, standable.
        assertEquals(64.0, TerrainProbe.height(g.level, 3, 3));
        assertEquals(0.0, TerrainProbe.waterDepth(g.level, 3, 3));
        assertTrue(TerrainProbe.standable(g.level, 3.5, 64, 3.5));
        // Leaves count for the surface, not for the ground height.
        g.level.method_8652(new class_2338(5, 64, 5), class_2246.field_10503.method_9564(), 3);
        assertEquals(64.0, TerrainProbe.height(g.level, 5.5, 5.5));
        assertEquals(65.0, TerrainProbe.surface(g.level, 5.5, 5.5));
        // Nothing is loaded at x 5000, so height and water depth are NaN and the spot is not
        // standable.
        assertTrue(Double.isNaN(TerrainProbe.height(g.level, 5000, 0)));
        assertTrue(Double.isNaN(TerrainProbe.waterDepth(g.level, 5000, 0)));
        assertFalse(TerrainProbe.chunksLoadedAround(g.level, 0, 0, 200));
        assertFalse(TerrainProbe.standable(g.level, 5000, 64, 0));
        // With the player at x 2300, the ocean there is loaded: height reads 63, water depth 53,
        // and the water is not standable.
        g.player.method_5808(2300.5, 63, 0.5, 0f, 0f);
        assertEquals(63.0, TerrainProbe.height(g.level, 2300, 0));
        assertEquals(53.0, TerrainProbe.waterDepth(g.level, 2300, 0));
        assertFalse(TerrainProbe.standable(g.level, 2300, 63, 0));
        g.player.method_5808(-2300.5, 63, 0.5, 0f, 0f);
        assertEquals(23.0, TerrainProbe.lavaDepth(g.level, -2300, 0));
        assertEquals(0.0, TerrainProbe.waterDepth(g.level, -2300, 0));
        g.player.method_5808(0.5, 64, 0.5, 0f, 0f);
    }

    @Test
    void buildingOnThePlusSideCountsLeftAndAvoidanceTurnsAwayFromIt() {
        float yaw = 30f;
        double x = 300.5, z = 0.5;
        g.player.method_5808(x, 64, z, 0f, 0f);
        // The block lies 12 to the +side and 45 ahead in the body frame; floor turns the world
        // point into block coordinates.
        int bx = (int) Math.floor(Locomotion.worldX(x, yaw, 12, 45)), bz = (int) Math.floor(Locomotion.worldZ(z, yaw, 12, 45));
        g.level.method_8652(new class_2338(bx, 64, bz), class_2246.field_10340.method_9564(), 3);
        assertEquals(ObstacleScanner.Scan.CLEAR, ObstacleScanner.scan(g.level, x, z, yaw), "natural stone is no building");
        g.level.method_8652(new class_2338(bx, 65, bz), class_2246.field_10161.method_9564(), 3);
        ObstacleScanner.Scan scan = ObstacleScanner.scan(g.level, x, z, yaw);
        // Planks above the stone make the scan report nothing ahead, one hit on the left, none on
        // the right, and 45.0.
        assertEquals(new ObstacleScanner.Scan(false, 1, 0, 45.0), scan);
        // After turning by AvoidMath.turn, the block's local side coordinate must grow, showing
        // the body turned away from the building.
        float turned = yaw + (float) AvoidMath.turn(scan.ahead(), scan.left(), scan.right());
        double before = DredgeMath.toLocal(bx + 0.5 - x, bz + 0.5 - z, yaw)[0];
        double after = DredgeMath.toLocal(bx + 0.5 - x, bz + 0.5 - z, turned)[0];
        assertTrue(after > before, "turned from side " + before + " to " + after);
        int cx = (int) Math.floor(Locomotion.worldX(x, yaw, 0, 25)), cz = (int) Math.floor(Locomotion.worldZ(z, yaw, 0, 25));
        g.level.method_8652(new class_2338(cx, 64, cz), class_2246.field_10161.method_9564(), 3);
        // Planks 25 ahead set ahead to true and report 25.0, while the earlier left hit still
        // counts.
        assertEquals(new ObstacleScanner.Scan(true, 1, 0, 25.0), ObstacleScanner.scan(g.level, x, z, yaw));
    }

    @Test
    void helmModesAndTurnSense() {
        // The second argument is the tick of the last helm input, with -1 meaning none. Each bound
        // is checked on both sides: within LIVE_TICKS gives STEERED, up to COAST_TICKS gives
        // COASTING, and beyond that WANDER.
        assertEquals(Steering.Mode.WANDER, Steering.mode(500, -1));
        assertEquals(Steering.Mode.STEERED, Steering.mode(500, 500 - Steering.LIVE_TICKS));
        assertEquals(Steering.Mode.COASTING, Steering.mode(500, 500 - Steering.LIVE_TICKS - 1));
        assertEquals(Steering.Mode.COASTING, Steering.mode(500, 500 - Steering.COAST_TICKS));
        assertEquals(Steering.Mode.WANDER, Steering.mode(500, 500 - Steering.COAST_TICKS - 1));
        // Strafe left (+) turns the body toward its +side; forward input speeds it up, back input never reverses it.
        float yaw = (float) Steering.turnRate(0, 1, 8, 1.0);
        assertTrue(DredgeMath.toLocal(Locomotion.forwardX(yaw), Locomotion.forwardZ(yaw), 0f)[0] > 0, "yaw " + yaw);
        assertTrue(Steering.speed(1, 1, 4, 0.05, 1) > 1);
        // At speed 0.05, back input gives 0, never a negative speed.
        assertEquals(0.0, Steering.speed(0.05, -1, 4, 0.05, 1));
    }

    @Test
    void safeSpotSearchTriesThePointFirstThenNearestHeightsThenWiderRings() {
        List<String> tried = new ArrayList<>();
        // Each try is recorded and the && false makes every one fail, so the whole order shows.
        // The point comes first at y 70, 71, 69 and 68, then the radius-1 ring from (-1, -1), with
        // 8 cells times 4 heights giving 36 in all.
        SafeSpotMath.find((dx, dz, y) -> tried.add(dx + "," + dz + "," + (int) y) && false, 70, 1, 2, 1);
        assertEquals(List.of("0,0,70", "0,0,71", "0,0,69", "0,0,68"), tried.subList(0, 4));
        assertEquals(4 + 8 * 4, tried.size());
        assertEquals("-1,-1,70", tried.get(4));
        // The first hit wins: (0, 0, 68) is found before any cell with dx 1 in the ring.
        assertEquals(Optional.of(new SafeSpotMath.Found(0, 0, 68)),
                SafeSpotMath.find((dx, dz, y) -> y == 68 || dx == 1, 70, 1, 2, 1));
        // The searched heights run only from 68 to 71, so a predicate needing y above 71 finds
        // nothing.
        assertEquals(Optional.empty(), SafeSpotMath.find((dx, dz, y) -> y > 71, 70, 1, 2, 1));
    }

    @Test
    void parachuteOpensInAFallAndClosesOnGroundOrWater() {
        assertTrue(ParachuteMath.endsNow(true, false));
        assertTrue(ParachuteMath.endsNow(false, true));
        assertFalse(ParachuteMath.endsNow(false, false));
        // Auto-deploy needs a fall of 12; 11 is not enough at the same downward speed.
        assertTrue(ParachuteMath.shouldAutoDeploy(12f, -0.5));
        assertFalse(ParachuteMath.shouldAutoDeploy(11f, -0.5));
        // Any one of the three flags set true blocks deploying.
        assertTrue(ParachuteMath.canDeploy(false, false, false, -0.5));
        assertFalse(ParachuteMath.canDeploy(true, false, false, -0.5));
        assertFalse(ParachuteMath.canDeploy(false, true, false, -0.5));
        assertFalse(ParachuteMath.canDeploy(false, false, true, -0.5));
    }
}

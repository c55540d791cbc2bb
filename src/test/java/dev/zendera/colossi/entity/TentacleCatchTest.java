package dev.zendera.colossi.entity;

import static org.junit.jupiter.api.Assertions.*;

import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.dredge.DredgeMath;
import dev.zendera.colossi.motion.CatchMath;
import dev.zendera.colossi.motion.CatchSequence.Phase;
import dev.zendera.colossi.motion.Locomotion;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** An aurelia's tentacle catches a passenger who falls off its deck and carries them back up. */
class TentacleCatchTest {
    static Main g;
    static class_3222 p;
    static ColossusEntity c;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
        p = g.player;
    }

    /** A fresh aurelia flying high above the land, the player out of its way above it. */
    static void airborne() {
        g.run("colossi remove all");
        p.method_5808(0.5, 64, 0.5, 0f, 0f);
        g.run("colossi spawn colossi:aurelia");
        c = ColossiCommands.all(g.level).get(0);
        p.method_5808(0.5, 300, 0.5, 0f, 0f);
        g.tick(700);
    }

    /** Puts the player at a body-local point (side, height above the body, forward). */
    static void at(double side, double yRel, double forward) {
        float yaw = c.method_36454();
        p.method_5808(Locomotion.worldX(c.method_23317(), yaw, side, forward), c.method_23318() + yRel,
                Locomotion.worldZ(c.method_23321(), yaw, side, forward), 0f, 0f);
    }

    /** Stands on the deck, then falls off its front rim (no physics here: the fall is set). */
    static void fallOff(double yRel, double forward) {
        at(0, 27.15, 10);
        g.tick(2);
        at(0, yRel, forward);
        p.field_6017 = 12;
    }

    static int phase(Phase phase) {
        return phase.ordinal() + 1;
    }

    /** Ticks through the catch, returning the synced phases it went through. */
    static List<Integer> run() {
        List<Integer> seen = new ArrayList<>();
        for (int i = 0; i < 400 && (seen.isEmpty() || c.catchPhase() != 0); i++) {
            g.tick(1);
            int now = c.catchPhase();
            if (now != 0 && (seen.isEmpty() || seen.getLast() != now)) seen.add(now);
            if (now == phase(Phase.DONE)) {
                double[] local = DredgeMath.toLocal(p.method_23317() - c.method_23317(), p.method_23321() - c.method_23321(), c.method_36454());
                assertTrue(CatchMath.onDeck(local[0], local[1], p.method_23318() - c.method_23318(), 35.5, 27), "set down on the deck");
            }
        }
        return seen;
    }

    @Test
    void aPlayerWhoFallsOffTheDeckIsCaughtAndSetBackOnIt() {
        airborne();
        g.level.sounds.clear();
        fallOff(15, 41);
        g.tick(2);
        assertTrue(c.catcher().active());
        assertTrue(c.tentacleBusy());
        assertNotNull(p.method_6112(class_1294.field_5906), "slow falling while caught");
        assertTrue(g.level.sounds.stream().anyMatch(s -> s.sound() == ModSounds.AURELIA_SIGH.get()));
        assertEquals(List.of(phase(Phase.WINDUP), phase(Phase.REACH), phase(Phase.WRAP), phase(Phase.CARRY), phase(Phase.DONE)), run());
        assertFalse(c.catcher().active());
        assertEquals("message.colossi.catch", p.messages.getLast().key());
        assertNull(p.method_6112(class_1294.field_5902), "the hold lets go");
        assertTrue(p.method_6112(class_1294.field_5906).method_5584() <= 60, "a short slow fall after the catch");
    }

    @Test
    void onlyAPlayerFreshOffTheDeckIsCaughtAndNotAgainBeforeTheCooldown() {
        airborne();
        // Never stood on the deck: not caught.
        at(0, 15, 41);
        p.field_6017 = 12;
        g.tick(10);
        assertFalse(c.catcher().active());
        // A short fall is no fall.
        fallOff(15, 41);
        p.field_6017 = 3;
        g.tick(10);
        assertFalse(c.catcher().active());
        // Caught once, then not again within the cooldown.
        fallOff(15, 41);
        g.tick(2);
        assertTrue(c.catcher().active());
        run();
        fallOff(15, 41);
        g.tick(10);
        assertFalse(c.catcher().active());
    }

    @Test
    void aTentacleThatCannotReachLosesThePlayerWhoMayBeCaughtAgainAtOnce() {
        airborne();
        // Within 46 of the nearest root, but past the tentacle's reach: the reach runs out and the
        // next check, with no cooldown, starts a new catch.
        fallOff(-42, 45);
        List<Integer> seen = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            g.tick(1);
            int now = c.catchPhase();
            if (now != 0 && (seen.isEmpty() || seen.getLast() != now)) seen.add(now);
        }
        assertEquals(List.of(phase(Phase.WINDUP), phase(Phase.REACH), phase(Phase.WINDUP)), seen);
    }
}

package dev.zendera.colossi.motion;

import dev.zendera.colossi.ColossiAdvancements;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.effects.EffectsMath;
import dev.zendera.colossi.effects.StompMath;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.Body;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.trail.Footprints;
import dev.ryanhcode.sable.Sable;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

/**
 * Ground impacts: foot damage when a foot meets the floor, and a body push when the legs
 * swing through bystanders. The geometry is {@link StompMath}.
 */
public final class Stomp {
    public static final class_5321<class_8110> DAMAGE = class_5321.method_29179(class_7924.field_42534,
            class_2960.method_60655("colossi", "stomp"));

    /** Half-width of a leg's push zone. */
    public static final double LEG_HALF = 7.5;
    private static final double PUSH = 0.35;
    private static final double LEG_HEIGHT = 20.0;

    /**
     * Each Stomp keeps its own footfall count, so sharing one instance between colossi would mix
     * their steps.
     */
    private final EffectsMath.FootfallClock clock = new EffectsMath.FootfallClock();

    public void tick(class_3218 level, ColossusEntity e) {
        ColossusSpecies species = e.species();
        if (species == null) return;
        Body body = species.body();
        if (body.feet().isEmpty()) return;
        // Slime slides rather than strides: no planted foot, so no footprint to stamp,
        // no landing to damage anyone, no leg body to shove entities out of the way.
        if (MembraneSlow.isSlime(e)) return;
        // Footfalls only advance while actually walking.
        boolean walking = e.animSpeed() > 0.05F && !e.isLying();
        // A standing or lying colossus feeds the clock zero, so no footfalls pile up while idle.
        // The result can be more than one on a fast tick.
        int steps = clock.advance(walking ? e.animSpeed() : 0.0, 1.0);
        // Leave each step at its own step, not all at the latest one, when several land on one tick.
        for (int i = 0; i < steps; i++) {
            // These are the indices of the steps that landed this tick, oldest first. If count()
            // is 12 after two footfalls, the landings are 10 and 11.
            Footprints.stamp(level, e, StompMath.landing(body, clock.count() - steps + i));
        }
        if (ColossiConfig.STOMP_ENABLED.get()) {
            for (int i = 0; i < steps; i++) {
                stompAt(level, e, StompMath.landing(body, clock.count() - steps + i));
            }
        }
        // Pushing runs every tick the colossus is upright, whether or not a foot landed, and it
        // ignores STOMP_ENABLED.
        if (ColossiConfig.STOMP_PUSH.get() && !e.isLying()) pushLegs(level, e, body);
    }

    /** Foot landing point in WORLD space. */
    private static class_243 world(ColossusEntity e, StompMath.Foot foot) {
        // The landing takes the entity's own Y, not the ground under the foot, so the boxes are
        // measured from the body's height.
        return new class_243(
                Locomotion.worldX(e.method_23317(), e.method_36454(), foot.side(), foot.forward()), e.method_23318(),
                Locomotion.worldZ(e.method_23321(), e.method_36454(), foot.side(), foot.forward()));
    }

    /** Skip entities tracked by a Sable sub-level, such as those standing on the carrier. */
    private static boolean onDeck(class_1309 entity) {
        return Sable.HELPER.getTrackingSubLevel(entity) != null;
    }

    /** @return entities damaged. */
    public static int stompAt(class_3218 level, ColossusEntity e, StompMath.Foot[] feet) {
        double damage = ColossiConfig.STOMP_DAMAGE.get();
        // With zero or negative damage, no entities are queried and nobody is hit.
        if (damage <= 0) return 0;
        double radius = ColossiConfig.STOMP_RADIUS.get();
        class_1282 source = new class_1282(
                level.method_30349().method_30530(class_7924.field_42534).method_40290(DAMAGE), e);
        int hit = 0;
        for (StompMath.Foot foot : feet) {
            class_243 at = world(e, foot);
            // This box is only a coarse, axis-aligned filter: 4 below the foot and LEG_HEIGHT
            // above it. The yawed test below decides.
            class_238 box = new class_238(at.field_1352 - radius, at.field_1351 - 4, at.field_1350 - radius,
                    at.field_1352 + radius, at.field_1351 + LEG_HEIGHT, at.field_1350 + radius);
            for (class_1309 victim : level.method_8390(class_1309.class, box,
                    entity -> entity.method_5805() && !entity.method_7325() && !onDeck(entity))) {
                double[] local = StompMath.toFootFrame(
                        victim.method_23317() - at.field_1352, victim.method_23321() - at.field_1350, e.method_36454());
                // Vertical position is not checked here; anything inside the box's height counts.
                if (!StompMath.inZone(local[0], local[1], radius)) continue;
                victim.method_5643(source, (float) damage);
                if (victim instanceof class_3222 p) {
                    ColossiAdvancements.grant(p, "stomped");
                }
                // An entity inside two feet's zones is damaged and counted once per foot, so the
                // total can exceed the number of distinct entities.
                hit++;
            }
        }
        return hit;
    }

    /**
     * The legs swing through on a walk, pushing bystanders with them. The box spans from just
     * below the floor up to the leg height.
     */
    private static void pushLegs(class_3218 level, ColossusEntity e, Body body) {
        // Every foot of every prong, not just the first.
        for (StompMath.Foot foot : StompMath.allFeet(body)) {
            class_243 at = world(e, foot);
            // The box reaches 11.25 blocks each side of the foot (1.5 × LEG_HALF) before the yawed
            // push test.
            class_238 box = new class_238(at.field_1352 - LEG_HALF * 1.5, at.field_1351 - 3, at.field_1350 - LEG_HALF * 1.5,
                    at.field_1352 + LEG_HALF * 1.5, at.field_1351 + LEG_HEIGHT, at.field_1350 + LEG_HALF * 1.5);
            for (class_1309 victim : level.method_8390(class_1309.class, box,
                    entity -> !entity.method_7325() && !onDeck(entity)
                            && !(entity instanceof class_3222 p
                            && p.method_31549().field_7477))) {
                double[] local = StompMath.toFootFrame(victim.method_23317() - at.field_1352,
                        victim.method_23321() - at.field_1350, e.method_36454());
                double[] push = StompMath.push(local[0], local[1], LEG_HALF, PUSH);
                // A zero push means the victim is outside the zone; its velocity is left
                // untouched.
                if (push[0] == 0 && push[1] == 0) continue;
                // Using origin 0 rotates the local push into a world-space velocity change, not a
                // position.
                double wx = Locomotion.worldX(0, e.method_36454(), push[0], push[1]);
                double wz = Locomotion.worldZ(0, e.method_36454(), push[0], push[1]);
                victim.method_18799(victim.method_18798().method_1031(wx, 0, wz));
                victim.field_6037 = true;
            }
        }
    }
}

package dev.zendera.colossi.item;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.dredge.DredgeMath;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.entity.TentacleLift;
import dev.zendera.colossi.motion.CallMath;
import dev.zendera.colossi.motion.ColossusMotion;
import dev.zendera.colossi.motion.GuideState;
import dev.zendera.colossi.motion.RestCycle;
import dev.zendera.colossi.motion.TentacleLiftMath;
import dev.zendera.colossi.ownership.OwnershipService;
import dev.zendera.colossi.ownership.Permission;
import dev.zendera.colossi.species.MediumSpec;
import dev.ryanhcode.sable.Sable;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/** The call: {@code item.colossi.colossus_whistle}. One item, used three ways:
 *
 * <ul><li>Crouch-using it binds the owned colossus underfoot (or the nearest owned one) to it
 *     ({@link #bind}).</li>
 *     <li>Crouch-using it on a block proposes a landing there for the bound flier
 *     ({@link #method_7884} → {@link ColossusMotion#proposeLandingAt}).</li>
 *     <li>Using it calls the bound colossus to you, then goes on cooldown.</li></ul> */
public class ColossusWhistleItem extends class_1792 {

    public ColossusWhistleItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // The client does nothing here; every effect happens on the server.
        if (!(level instanceof class_3218 server) || !(player instanceof class_3222 sp)) {
            return class_1271.method_22427(stack);   // client side
        }
        // Crouch-use binds instead of calling.
        if (player.method_5715()) {
            bind(server, sp, stack);
            return class_1271.method_22427(stack);
        }
        class_2487 tag = stack.method_57825(
                class_9334.field_49628, class_9279.field_49302).method_57461();
        // An unbound whistle only reports this and sets no cooldown.
        if (!tag.method_25928("Colossus")) {
            sp.method_7353(class_2561.method_43471("message.colossi.whistle.unbound"), true);
            return class_1271.method_22427(stack);
        }
        call(server, sp, tag.method_25926("Colossus"));
        // The cooldown is in seconds times 20 ticks (5 gives 100). It applies even when call()
        // refuses, for example too far or not yours.
        player.method_7357().method_7906(this, ColossiConfig.WHISTLE_COOLDOWN.get() * 20);
        return class_1271.method_22427(stack);
    }

    /** Stamps the whistle with the id and display name of the colossus found by
     *  {@link #ownedUnderFoot}, or tells the player there is nothing to bind. */
    private static void bind(class_3218 server, class_3222 sp, class_1799 stack) {
        ColossusEntity c = ownedUnderFoot(server, sp);
        if (c == null) {
            sp.method_7353(class_2561.method_43471("message.colossi.whistle.nothing_to_bind"), true);
            return;
        }
        // Writes into the existing custom data, so other keys survive. The stored name is a
        // snapshot, shown in the tooltip even after the colossus is renamed.
        class_9279.method_57452(class_9334.field_49628, stack,
                tag -> {
                    tag.method_25927("Colossus", c.method_5667());
                    tag.method_10582("Name",
                            c.method_16914() ? c.method_5797().getString() : c.speciesId().method_12832());
                });
        sp.method_7353(class_2561.method_43469("message.colossi.whistle.bound", c.method_5476()), true);
    }

    /** Crouch-using a bound whistle on a block proposes a landing there for the bound flier; every
     *  outcome is reported to the player. If the bound colossus is gone or isn't a flier, the
     *  whistle is rebound instead. */
    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1657 player = context.method_8036();
        // Only a crouch-use on a block acts; anything else passes.
        if (player == null || !player.method_5715()) return class_1269.field_5811;   // walk + click stays inert
        class_2487 tag = context.method_8041().method_57825(
                class_9334.field_49628, class_9279.field_49302).method_57461();
        class_1937 level = context.method_8045();
        class_2338 pos = context.method_8037();
        // Only a bound whistle acts, and never on a block that belongs to a Sable sub-level.
        if (!tag.method_25928("Colossus")
                || Sable.HELPER.getContaining(level, pos) != null) {
            return class_1269.field_5811;
        }
        if (!(level instanceof class_3218 server) || !(player instanceof class_3222 sp)) {
            // On the client the result only reflects the side; the server decides.
            return class_1269.method_29236(level.field_9236);
        }
        ColossusEntity c = ColossusEntity.byId(server, tag.method_25926("Colossus"));
        // This may bind a different colossus, or report nothing to bind, depending on what
        // ownedUnderFoot finds.
        if (c == null || c.species() == null || c.species().medium().type() != MediumSpec.Type.AIR) {
            // Nothing to land: treat the crouch-use as a bind instead.
            bind(server, sp, context.method_8041());
            return class_1269.method_29236(false);
        }
        if (!OwnershipService.can(c, sp, Permission.STEER)) {
            sp.method_7353(class_2561.method_43471("message.colossi.whistle.not_yours"), true);
            return class_1269.method_29236(false);
        }
        // Horizontal distance only: dx 30 and dz 40 give 50, whatever the height difference.
        double distance = Math.hypot(c.method_23317() - player.method_23317(),
                c.method_23321() - player.method_23321());
        if (!CallMath.inRange(distance, ColossiConfig.WHISTLE_RANGE.get())) {
            sp.method_7353(class_2561.method_43471("message.colossi.whistle.too_far"), true);
            return class_1269.method_29236(false);
        }
        ColossusMotion.ProposalResult result = c.motion().proposeLandingAt(
                server, c, sp, pos.method_10263() + 0.5, pos.method_10260() + 0.5);
        switch (result) {
            case PROPOSED -> sp.method_7353(class_2561.method_43471("message.colossi.landing.proposed_here"), true);
            case CONFIRMED -> {
                server.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                        ModSounds.WHISTLE.get(), class_3419.field_15248, 2f, 1f);
                sp.method_7353(class_2561.method_43471("message.colossi.landing.confirmed"), true);
                // Only a confirmed landing starts the cooldown; a proposal or a refusal leaves the
                // whistle usable.
                player.method_7357().method_7906(this, ColossiConfig.WHISTLE_COOLDOWN.get() * 20);
            }
            case NO_SITE -> sp.method_7353(class_2561.method_43471("message.colossi.landing.too_uneven"), true);
            case WATER -> sp.method_7353(class_2561.method_43471("message.colossi.landing.water"), true);
            case WRONG_SPECIES -> sp.method_7353(class_2561.method_43471("message.colossi.landing.wrong_species"), true);
            case BUSY -> sp.method_7353(class_2561.method_43471("message.colossi.landing.busy"), true);
            // Any other result is silent.
            default -> {
            }
        }
        return class_1269.method_29236(false);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                            class_1836 flag) {
        class_2487 tag = stack.method_57825(
                class_9334.field_49628, class_9279.field_49302).method_57461();
        if (tag.method_25928("Colossus")) {
            // Uses the stored name, not the live entity.
            tooltip.add(class_2561.method_43469("item.colossi.colossus_whistle.bound", tag.method_10558("Name")));
        } else {
            tooltip.add(class_2561.method_43471("item.colossi.colossus_whistle.tooltip"));
        }
    }

    /** The colossus to bind: a steerable one the player stands over (within its deck half-width
     *  plus two blocks, and within 80 blocks vertically), else the nearest steerable one within
     *  60 blocks. Either way the result is resolved to its head. */
    static ColossusEntity ownedUnderFoot(class_3218 level, class_3222 player) {
        ColossusEntity nearest = null;
        // Doubles as the search cap: only colossi strictly closer than 60 can become the nearest.
        double nearestDistance = 60.0;
        for (ColossusEntity c : level.method_18198(ModEntities.COLOSSUS.get(), e -> true)) {
            // Colossi without a species, or that the player may not steer, are ignored by both
            // tests.
            if (c.species() == null || !OwnershipService.can(c, player, Permission.STEER)) continue;
            double[] local = DredgeMath.toLocal(
                    player.method_23317() - c.method_23317(),
                    player.method_23321() - c.method_23321(), c.method_36454());
            if (Math.hypot(local[0], local[1]) <= c.species().body().deck().halfWidth() + 2.0
                    && Math.abs(player.method_23318() - c.method_23318()) <= 80.0) {
                // The first standing-over match wins in iteration order, even if another also
                // matches.
                return ColossusEntity.headOf(level, c);
            }
            double d = c.method_5739(player);
            if (d < nearestDistance) {
                nearestDistance = d;
                nearest = c;
            }
        }
        // The returned entity is whatever headOf resolves, not necessarily the one matched.
        return nearest == null ? null : ColossusEntity.headOf(level, nearest);
    }

    /** Calls the colossus with the given id to the player, provided the player may steer it and it
     *  is within whistle range. A tentacle-lift species that is already close summons its lift
     *  instead; a resting colossus that can't rise stays put. */
    public static void call(class_3218 level, class_3222 player, UUID id) {
        ColossusEntity c = ColossusEntity.byId(level, id);
        if (c == null || c.species() == null) {
            player.method_7353(class_2561.method_43471("message.colossi.whistle.no_answer"), true);
            return;
        }
        if (!OwnershipService.can(c, player, Permission.STEER)) {
            player.method_7353(class_2561.method_43471("message.colossi.whistle.not_yours"), true);
            return;
        }
        double distance = Math.hypot(c.method_23317() - player.method_23317(),
                c.method_23321() - player.method_23321());
        if (!CallMath.inRange(distance, ColossiConfig.WHISTLE_RANGE.get())) {
            player.method_7353(class_2561.method_43471("message.colossi.whistle.too_far"), true);
            return;
        }
        boolean flies = c.species().medium().type() == MediumSpec.Type.AIR;
        // The arrival radius depends on the footprint and on whether it flies; inside it nothing
        // is guided.
        double arrival = CallMath.arrival(c.species().footprintRadius(), flies);
        if (distance <= arrival) {
            // Already here: a tentacle-lift species sends its lift, anything else just says so.
            if (c.tentacleLiftSpecies()) {
                TentacleLiftMath.Refusal refusal =
                        c.tentacleLift().summon(level, c, player);
                // NONE means the lift accepted the summons.
                if (refusal == TentacleLiftMath.Refusal.NONE) {
                    level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                            ModSounds.WHISTLE.get(), class_3419.field_15248, 2.0f, 1.0f);
                    player.method_7353(class_2561.method_43471("message.colossi.tentacle.coming"), true);
                } else {
                    TentacleLift.tell(player, c, refusal);
                }
                // Returns after a refusal as well; a close colossus is never guided.
                return;
            }
            player.method_7353(class_2561.method_43471("message.colossi.whistle.here"), true);
            return;
        }
        // A resting colossus has to be roused before it can answer.
        if (c.motion().rest().state() == RestCycle.State.RESTING && !c.motion().requestRise()) {
            player.method_7353(class_2561.method_43471("message.colossi.rest.pinned"), true);
            return;
        }
        c.motion().guideTo(player.method_23317(), player.method_23321(), arrival, GuideState.Purpose.CALL,
                player.method_5667(), level.method_8510(), 6000L);
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                ModSounds.WHISTLE.get(), class_3419.field_15248, 2.0f, 1.0f);
        player.method_7353(class_2561.method_43469("message.colossi.whistle.coming", c.method_5476()), true);
    }
}

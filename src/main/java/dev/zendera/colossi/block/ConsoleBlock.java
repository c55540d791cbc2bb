/*
 * A helm block that acts on right-click on the server. It finds the colossus whose deck holds the
 * block, then claims it for the player if it is wild or opens its control menu otherwise. The use
 * handler only routes server-side clicks to the static interact. interact resolves the sub-level
 * containing the position, maps its id to a colossus, redirects chain segments to their leader and
 * reports results on the action bar.
 */
package dev.zendera.colossi.block;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.console.ConsoleActions;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.ownership.OwnershipService;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/** Helm console. Right-click claims a wild colossus or opens the control menu. */
public class ConsoleBlock extends class_2248 {

    private static final class_265 SHAPE = class_2248.method_9541(1, 0, 1, 15, 14, 15);

    public ConsoleBlock(class_4970.class_2251 props) {
        super(props);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
        return SHAPE;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                                      class_1657 player, class_3965 hit) {
        // On the client the click is reported as a success without doing anything, and the server
        // does the work.
        if (level.field_9236) return class_1269.field_5812;
        if (level instanceof class_3218 server && player instanceof class_3222 sp) {
            return interact(server, pos, sp);
        }
        // Reached only when the level or player isn't the server type, which leaves the click to
        // other handlers.
        return class_1269.field_5811;
    }

    /** Opens the console (or reports none). Does nothing while the player is riding. */
    public static class_1269 interact(class_3218 server, class_2338 pos, class_3222 player) {
        // Every path in interact returns the consuming result, riding included, so a console click
        // never falls through to other handlers.
        if (player.method_5765()) return class_1269.field_21466;
        SubLevel sl = Sable.HELPER.getContaining(server, pos);
        ColossusEntity c = sl == null ? null
                : ColossusEntity.ofDeck(server, ((SubLevelAccess) sl).getUniqueId());
        // Chain segments are steered from the chain's head.
        if (c != null && c.chain().isSegment()) {
            // If the leader can't be found or has been removed, c is cleared and the player gets
            // the no-colossus message below.
            c = (server.method_14190(c.chain().leaderId()) instanceof ColossusEntity h
                            && !h.method_31481()) ? h : null;
        }
        if (c == null) {
            player.method_7353(
                    class_2561.method_43471("message.colossi.console.no_colossus"), true);
            return class_1269.field_21466;
        }
        if (c.ownership().wild()) {
            // Claiming only takes ownership. The menu opens on a later click, once the colossus is
            // no longer wild. Claim results other than CLAIMED and LIMIT send no message or sound.
            switch (OwnershipService.claim(server, c, player)) {
                case CLAIMED -> {
                    player.method_7353(class_2561.method_43469(
                            "message.colossi.console.claimed", c.method_5476()), true);
                    player.method_17356(ModSounds.CONSOLE_CONFIRM.get(),
                            class_3419.field_15245, 0.8f, 1f);
                }
                case LIMIT -> {
                    player.method_7353(class_2561.method_43469(
                            "message.colossi.console.limit",
                            ColossiConfig.MAX_PER_PLAYER.get()), true);
                    player.method_17356(ModSounds.CONSOLE_DENY.get(),
                            class_3419.field_15245, 0.8f, 1f);
                }
                default -> { }
            }
            return class_1269.field_21466;
        }
        ConsoleActions.openMenu(server, c, player);
        return class_1269.field_21466;
    }
}

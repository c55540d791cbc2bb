/*
 * Handles a player using the lever, and does its work only on the server. It finds which colossus
 * the lever's sub-level belongs to, first as a deck and then as a lift cabin. On a tentacle
 * colossus's deck the press asks the tentacle lift to come down. Otherwise ownership is checked
 * and the press goes to the colossus's lift link, whose result picks the sound pitch and the
 * status message key.
 */
package dev.zendera.colossi.block;

import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.entity.TentacleLift;
import dev.zendera.colossi.lift.LiftLink;
import dev.zendera.colossi.motion.TentacleLiftMath;
import dev.zendera.colossi.ownership.OwnershipService;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Locale;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2401;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * A lever that works the colossus's lift from the deck or the cabin, or
 * summons a tentacle colossus down when thrown from the deck.
 */
public class LiftLeverBlock extends class_2401 {
    public LiftLeverBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        if (level.field_9236) return class_1269.field_5812;
        if (!(level instanceof class_3218 server)) return class_1269.field_5811;

        // The lever must sit inside a Sable sub-level; a lever in the plain world has no container
        // and ends at the no-colossus message.
        SubLevel container = Sable.HELPER.getContaining(server, pos);
        ColossusEntity colossus = container == null ? null
            : ColossusEntity.ofDeck(server, ((SubLevelAccess) container).getUniqueId());
        boolean onCabin = false;
        // The sub-level is tried as a lift cabin only when it is not a deck; onCabin records
        // which, and press() below is told which end the lever is on.
        if (colossus == null && container != null) {
            colossus = ColossusEntity.ofLift(server, ((SubLevelAccess) container).getUniqueId());
            onCabin = colossus != null;
        }
        if (colossus == null) {
            player.method_7353(class_2561.method_43471("message.colossi.lift.no_colossus"), true);
            return class_1269.field_21466;
        }

        // Tentacle colossi: throwing the lever from the deck summons them down
        if (!onCabin && colossus.tentacleLiftSpecies() && player instanceof class_3222 tp) {
            TentacleLiftMath.Refusal refusal = colossus.tentacleLift().summonDown(server, colossus, tp);
            server.method_8396(null, player.method_24515(), class_3417.field_14962,
                class_3419.field_15245, 0.3f, 0.6f);
            // Refusal.NONE means the summon was accepted; any other refusal is explained to the
            // player by TentacleLift.tell.
            if (refusal == TentacleLiftMath.Refusal.NONE) {
                player.method_7353(class_2561.method_43471("message.colossi.tentacle.coming_down"), true);
            } else {
                TentacleLift.tell(tp, colossus, refusal);
            }
            return class_1269.field_21466;
        }

        if (player instanceof class_3222 sp && !OwnershipService.canUseLift(colossus, sp)) {
            // The denial message is filled in with the owner name from the colossus's ownership
            // record.
            player.method_7353(class_2561.method_43469("message.colossi.lift.denied",
                colossus.ownership().ownerName()), true);
            return class_1269.field_21466;
        }

        LiftLink.Press result = colossus.lift().press(server, colossus, onCabin);
        // Pitch 0.6 marks a started run, 0.5 any other press result.
        server.method_8396(null, player.method_24515(), class_3417.field_14962,
            class_3419.field_15245, 0.3f, result == LiftLink.Press.STARTED ? 0.6f : 0.5f);
        // The key is built from the Press constant's name in lower case, e.g. STARTED gives
        // message.colossi.lift.started; Locale.ROOT keeps that lower-casing the same whatever the
        // server's locale.
        player.method_7353(class_2561.method_43471(
            "message.colossi.lift." + result.name().toLowerCase(Locale.ROOT)), true);
        return class_1269.field_21466;
    }
}

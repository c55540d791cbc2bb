/*
 * Decides whether a server player may break blocks, place blocks or use block items on blocks that
 * belong to a colossus deck or lift. The three entry points let non-server cases through and
 * otherwise defer to guard(). guard() finds the Sable sub-level containing the position, matches
 * it to a colossus by deck id and then by lift id, and checks BUILD through OwnershipService.
 */
package dev.zendera.colossi.ownership;

import dev.zendera.colossi.entity.ColossusEntity;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Build/break protection for blocks on a colossus deck or lift.
 */
public final class DeckProtection {
    private DeckProtection() {}

    public static boolean allowBreak(class_3222 player, class_3218 level, class_2338 pos) {
        return guard(level, pos, player);
    }

    public static boolean allowPlace(class_1297 entity, class_1936 level, class_2338 pos) {
        // Entities that are not server players, and levels that are not server levels, are let
        // through.
        return !(entity instanceof class_3222 player) || !(level instanceof class_3218 server)
                || guard(server, pos, player);
    }

    public static boolean allowUse(class_1657 player, class_1937 level,
            class_2338 clicked, class_2350 face, class_1799 stack) {
        if (face == null || !(player instanceof class_3222 server) || !(level instanceof class_3218 serverLevel))
            return true;
        // Only held items that are class_1747 instances are checked, and then at the block next to
        // the clicked one on the clicked face.
        return !(stack.method_7909() instanceof class_1747) || guard(serverLevel, clicked.method_10093(face), server);
    }

    /** True = may edit. Only blocks on a colossus deck or lift are guarded. */
    public static boolean guard(class_3218 level, class_2338 pos, class_3222 player) {
        SubLevel containing = Sable.HELPER.getContaining(level, pos);
        if (containing == null) return true;
        ColossusEntity c = ColossusEntity.ofDeck(level, ((SubLevelAccess) containing).getUniqueId());
        if (c == null) c = ColossusEntity.ofLift(level, ((SubLevelAccess) containing).getUniqueId());
        if (c == null) return true; // not part of a colossus
        boolean ok = OwnershipService.can(c, player, Permission.BUILD);
        // A denied player is sent build_denied with the owner's name.
        if (!ok) player.method_7353(class_2561.method_43469(
                "message.colossi.build_denied", c.ownership().ownerName()), true);
        return ok;
    }
}

package dev.zendera.colossi.ownership;

import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.deck.SlimeBody;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.MembraneSlow;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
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
 * Keeps players from placing blocks on a slime colossus's deck outside the room its body allows. The answer depends
 * on where the block lands, measured from the centre of the deck's plot.
 */
public final class SlimeBuildGuard {
    private SlimeBuildGuard() {}

    /** Only server players in server levels are checked; everything else passes straight through. */
    public static boolean allowPlace(class_1297 entity, class_1936 level, class_2338 pos) {
        if (!(entity instanceof class_3222 player) || !(level instanceof class_3218 server)) return true;
        return allowed(server, pos, player);
    }

    public static boolean allowUse(class_1657 player, class_1937 level, class_2338 pos, class_2350 face, class_1799 stack) {
        // Only uses of a class_1747 item against a face are judged; everything else passes.
        if (face == null || !(player instanceof class_3222 actor) || !(level instanceof class_3218 server)) return true;
        if (!(stack.method_7909() instanceof class_1747)) return true;
        // The new block goes next to the clicked one, so the neighbour across that face is
        // checked.
        return allowed(server, pos.method_10093(face), actor);
    }

    public static boolean allowed(class_3218 level, class_2338 pos, class_3222 player) {
        SubLevel sub = Sable.HELPER.getContaining(level, pos);
        // Positions outside any sub-level are not on a deck.
        if (sub == null) return true;

        ColossusEntity colossus = ColossusEntity.ofDeck(level, ((SubLevelAccess) sub).getUniqueId());
        // Only slime colossi are limited.
        if (colossus == null || !MembraneSlow.isSlime(colossus)) return true;

        ServerSubLevel deck = DeckBuilder.find(level, ((SubLevelAccess) sub).getUniqueId());
        if (deck == null) return true; // no deck found: nothing to measure against

        // Offset from the plot centre: pos (105, 64, 200) with centre (100, 60, 200) gives (5, 4,
        // 0).
        class_2338 local = pos.method_10059(deck.getPlot().getCenterBlock());
        // Every slime colossus is measured against the same limax room, whatever its species.
        if (!SlimeBody.mayPlace(SlimeBody.room("limax"), local)) {
            // Shown on the action bar.
            player.method_7353(class_2561.method_43471("message.colossi.slime_no_build"), true);
            // Refuses the placement only after the player has been told why.
            return false;
        }
        return true;
    }
}

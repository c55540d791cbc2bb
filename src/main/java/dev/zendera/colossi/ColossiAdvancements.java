/*
 * Looks up this mod's code-driven advancements by path under the colossi namespace, then completes
 * or checks them, and awards two of them from the player tick. grant and done share the same
 * lookup and answer false when the server or the advancement is missing. onPlayerTick uses done to
 * stop early and grant to award.
 */
package dev.zendera.colossi;

import dev.zendera.colossi.entity.ColossusEntity;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

/** Grants the advancements that the code, not a predicate, decides; see the advancement files. */
public final class ColossiAdvancements {

    /**
     * The one criterion name grant completes, whichever advancement path it is given.
     */
    private static final String CRITERION = "trigger";

    public static final String SEED = "seed";
    public static final String KEEPER = "keeper";
    public static final String HELMSMAN = "helmsman";
    public static final String FIRST_STEP = "first_step";
    public static final String LIFT = "lift";
    public static final String STOMPED = "stomped";
    public static final String LEVIATHAN = "leviathan";
    public static final String SKYKEEPER = "skykeeper";
    public static final String ENGINEER = "engineer";
    public static final String SLIME_KEEPER = "slime_keeper";

    private ColossiAdvancements() {}

    public static boolean grant(class_3222 player, String path) {
        var server = player.method_5682();
        if (server == null) return false;
        class_8779 advancement = server.method_3851().method_12896(class_2960.method_60655(Colossi.MODID, path));
        // Both the lookup and the completion must succeed; the result is what the completion call
        // returns for CRITERION.
        return advancement != null && player.method_14236().method_12878(advancement, CRITERION);
    }

    public static boolean done(class_3222 player, String path) {
        var server = player.method_5682();
        if (server == null) return false;
        class_8779 advancement = server.method_3851().method_12896(class_2960.method_60655(Colossi.MODID, path));
        return advancement != null && player.method_14236().method_12882(advancement).method_740();
    }

    /** Walking on a colossus's deck, and standing on a lift. */
    public static void onPlayerTick(class_1657 entity) {
        if (!(entity instanceof class_3222 player)) return;
        // Once a second, and not for spectators crossing through a hull.
        if (player.field_6012 % 20 != 7 || player.method_7325()) return;
        // Once both advancements are done, the sub-level lookups below are skipped entirely.
        if (done(player, FIRST_STEP) && done(player, LIFT)) return;

        class_3218 level = player.method_51469();
        SubLevel sub = Sable.HELPER.getTrackingSubLevel(player);
        if (sub == null) return;
        ColossusEntity deckOwner = ColossusEntity.ofDeck(level, sub.getUniqueId());
        // A deck counts only while its owner moves and stands: an animSpeed of 0.03, or a lying
        // colossus, grants nothing that tick.
        if (deckOwner != null && deckOwner.animSpeed() > 0.05f && !deckOwner.isLying()) {
            grant(player, FIRST_STEP);
        }
        // Checked separately from the deck, so one tick can grant both advancements.
        if (ColossusEntity.ofLift(level, sub.getUniqueId()) != null) {
            grant(player, LIFT);
        }
    }
}

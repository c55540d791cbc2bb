/*
 * Tracks which players have an open parachute, keyed by UUID in one static set shared by every
 * player, and drives it once per tick from tick(). When the config flag is off, tick only closes
 * open parachutes. While a parachute is open, tick keeps a status effect refreshed and closes the
 * parachute once ParachuteMath.endsNow says so or no parachute item is left in the inventory.
 * Otherwise tick deploys automatically when the auto flag, ParachuteMath's checks and a parachute
 * in the first nine slots or the second inventory list all allow it.
 */
package dev.zendera.colossi.item;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.motion.ParachuteMath;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class ParachuteHandler {

    private ParachuteHandler() {}

    /**
     * Player UUIDs with an open parachute; nothing is added except through deploy() and nothing
     * removed except through clear().
     */
    private static final Set<UUID> OPEN = new HashSet<>();

    public static boolean isOpen(UUID player) {
        return OPEN.contains(player);
    }

    public static void tick(class_3222 player) {
        if (!ColossiConfig.PARACHUTE_ENABLED.get()) {
            if (OPEN.contains(player.method_5667())) {
                clear(player);
            }
            return;
        }

        if (OPEN.contains(player.method_5667())) {
            // Closing costs the found stack one point of damage; when the item is gone entirely,
            // the damage is skipped and only clear() runs.
            if (ParachuteMath.endsNow(player.method_24828(), player.method_5799()) || find(player, false) == null) {
                class_1799 stack = find(player, false);
                if (stack != null) {
                    stack.method_7970(1, player, class_1304.field_6173);
                }
                clear(player);
            } else if (player.field_6012 % 10 == 0) {
                player.method_6092(signature());
            }
            return;
        }

        if (ColossiConfig.PARACHUTE_AUTO.get()
                && ParachuteMath.shouldAutoDeploy(player.field_6017, player.method_18798().field_1351)
                && ParachuteMath.canDeploy(player.method_24828(), player.method_5799(),
                player.method_31549().field_7479, player.method_18798().field_1351)
                && find(player, true) != null) {
            deploy(player);
        }
    }

    public static void deploy(class_3222 player) {
        OPEN.add(player.method_5667());
        player.method_6092(signature());
        player.method_37908().method_43128(null, player.method_23317(), player.method_23318(),
                player.method_23321(), class_3417.field_15226, class_3419.field_15248, 1.5f, 0.8f);
    }

    public static void clear(class_3222 player) {
        OPEN.remove(player.method_5667());
        // Removes the effect only when its amplifier is 4. For example, an effect of the same type
        // with amplifier 0 from elsewhere survives the close.
        class_1293 effect = player.method_6112(class_1294.field_5906);
        if (effect != null && effect.method_5578() == 4) {
            player.method_6016(class_1294.field_5906);
        }
    }

    // The amplifier marks the effect as the parachute's own, so clear() leaves other sources alone.
    private static class_1293 signature() {
        return new class_1293(class_1294.field_5906, 40, 4, false, false, false);
    }

    /**
     * With handsOnly the scan covers the first nine entries of the main list; otherwise it covers
     * the whole list. Either way, slot 0 of the second list is checked last, and the first match
     * wins.
     */
    public static class_1799 find(class_3222 player, boolean handsOnly) {
        class_1661 inv = player.method_31548();
        int limit = handsOnly ? 9 : inv.field_7547.size();
        for (int i = 0; i < limit; i++) {
            if (inv.field_7547.get(i).method_7909() instanceof ParachuteItem) {
                return inv.field_7547.get(i);
            }
        }
        if (inv.field_7544.get(0).method_7909() instanceof ParachuteItem) {
            return inv.field_7544.get(0);
        }
        return null;
    }
}

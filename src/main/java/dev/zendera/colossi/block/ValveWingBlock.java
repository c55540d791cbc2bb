package dev.zendera.colossi.block;

import dev.zendera.colossi.console.ConsoleSet;
import dev.zendera.colossi.console.GaugeMath;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/**
 * A console valve wing. It polls the colossus it sits on and switches its
 * STEAM state while the colossus's speed counts as steaming; while steaming
 * it puffs particles on the client.
 */
public class ValveWingBlock extends class_2248 {
    public static final class_2753 FACING = class_2741.field_12481;
    public static final class_2746 STEAM = class_2746.method_11825("steam");

    /**
     * Each shape is a 6×6 bar running the full block length.
     */
    private static final class_265 ALONG_X = method_9541(0, 5, 5, 16, 11, 11);
    private static final class_265 ALONG_Z = method_9541(5, 5, 0, 11, 11, 16);

    public ValveWingBlock(class_4970.class_2251 properties) {
        super(properties);
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043).method_11657(STEAM, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, STEAM);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // A wing facing along the X axis gets the bar running along Z, and any other facing gets
        // the bar along X.
        return state.method_11654(FACING).method_10166() == class_2350.class_2351.field_11048 ? ALONG_Z : ALONG_X;
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // The wing faces back toward the player placing it.
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    // Start polling the colossus once placed
    @Override
    protected void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 old, boolean moved) {
        // Polling starts 10 ticks after placement, on the server only. Each tick schedules the
        // next, so this one call keeps it running.
        if (!level.field_9236) level.method_39279(pos, this, 10);
    }

    // Steam follows the colossus's speed against its species' steer speed.
    @Override
    protected void method_9588(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        ColossusEntity c = ConsoleSet.colossusAt(level, pos);
        boolean steam = c != null && c.species() != null
            && GaugeMath.steaming(ConsoleSet.speedOf(c), c.species().steerSpeed());
        // The state is written only when steam changes, with flag 3 so clients see it.
        if (steam != state.method_11654(STEAM)) level.method_8652(pos, state.method_11657(STEAM, steam), 3);
        // Poll often near a player, rarely otherwise
        level.method_39279(pos, this, ConsoleSet.nearPlayer(level, pos, 48.0) ? 10 : 60);
    }

    // Particles are spawned at the block's world position, through the sub-level's pose if it has one.
    @Override
    public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
        // Only about one display tick in three puffs.
        if (!state.method_11654(STEAM) || random.method_43048(3) != 0) return;
        SubLevel sub = Sable.HELPER.getContaining(level, pos);
        class_243 at = class_243.method_24953(pos).method_1031(0.2, 0.3, 0.0);
        // The offset is applied in block space before the pose, so the puff turns with the
        // sub-level.
        if (sub != null) at = sub.logicalPose().transformPosition(at);
        level.method_8406(class_2398.field_11204,
            at.field_1352, at.field_1351, at.field_1350, 0.0, 0.08, 0.0);
    }
}

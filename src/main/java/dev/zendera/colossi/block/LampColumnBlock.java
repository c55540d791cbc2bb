/*
 * A column block whose GLOW level, 0 to 3, tracks the speed of the colossus it stands on, computed
 * by GaugeMath.glow from the current speed and the species' steer speed. Placing the block on the
 * server starts a self-rescheduling tick chain. method_9615 schedules the first tick, and each
 * method_9588 run sets the glow and schedules the next.
 */
package dev.zendera.colossi.block;

import dev.zendera.colossi.console.ConsoleSet;
import dev.zendera.colossi.console.GaugeMath;
import dev.zendera.colossi.entity.ColossusEntity;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/** Lamp column whose glow follows the colossus's speed. Refreshed by scheduled
 *  ticks, more often while a player is near. */
public class LampColumnBlock extends class_2248 {
    public static final class_2758 GLOW = class_2758.method_11867("glow", 0, 3);

    private static final class_265 SHAPE = class_2248.method_9541(3, 0, 3, 13, 16, 13);

    public LampColumnBlock(class_4970.class_2251 props) {
        super(props);
        method_9590(field_10647.method_11664().method_11657(GLOW, 1));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) {
        b.method_11667(GLOW);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
        return SHAPE;
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Placement ignores the context and uses the default, glow 1, until the first scheduled
        // tick corrects it.
        return method_9564();
    }

    @Override
    protected void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 old, boolean moved) {
        if (!level.field_9236) {
            level.method_39279(pos, this, 10);
        }
    }

    @Override
    protected void method_9588(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        ColossusEntity c = ConsoleSet.colossusAt(level, pos);
        // Default glow without a colossus or species.
        int glow = (c == null || c.species() == null)
                ? 1 : GaugeMath.glow(ConsoleSet.speedOf(c), c.species().steerSpeed());
        // Writing only on change spares a block update and client resend on runs where the glow
        // stays the same.
        if (glow != state.method_11654(GLOW)) {
            level.method_8652(pos, state.method_11657(GLOW, glow), 3);
        }
        // Every run reschedules itself, 10 ticks ahead when a player is within 48 blocks and 60
        // otherwise, so the loop lasts as long as the block does.
        level.method_39279(pos, this, ConsoleSet.nearPlayer(level, pos, 48) ? 10 : 60);
    }
}

package dev.zendera.colossi.block;

import dev.zendera.colossi.spot.BeamLights;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/**
 * The invisible light {@link BeamLights#place} sets along a searchlight beam. It checks itself on
 * scheduled ticks and removes itself once no beam wishes for it.
 */
public class BeamLightBlock extends class_2248 {

    public BeamLightBlock(class_4970.class_2251 props) {
        super(props);
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    // Nothing to aim at or to hit.
    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
        return class_259.method_1073();
    }

    @Override
    protected void method_9588(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        // Checked every 6 ticks, half the time a wish lasts, as BeamLights.place first schedules.
        if (BeamLights.expired(level, pos)) level.method_8650(pos, false);
        else level.method_39279(pos, this, 6);
    }
}

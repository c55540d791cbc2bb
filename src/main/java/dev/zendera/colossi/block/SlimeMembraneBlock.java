package dev.zendera.colossi.block;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * The hull of a slime colossus. Creatures walk into it from every side (MembraneSlow slows them
 * inside); only the bottom layer, marked {@link #LOW}, is a floor to stand on.
 */
public class SlimeMembraneBlock extends HullBlock {
    public static final class_2746 LOW = class_2746.method_11825("low");

    public SlimeMembraneBlock(class_4970.class_2251 props) {
        super(props);
        method_9590(field_10647.method_11664().method_11657(LOW, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) {
        b.method_11667(LOW);
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
        return state.method_11654(LOW) ? class_259.method_1077() : class_259.method_1073();
    }
}

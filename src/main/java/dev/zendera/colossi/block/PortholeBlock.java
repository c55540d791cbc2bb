package dev.zendera.colossi.block;

import net.minecraft.class_1750;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_4970;

/** A round window set in a wall, its glass facing out of {@link #FACING}. */
public class PortholeBlock extends class_2248 {
    public static final class_2753 FACING = class_2741.field_12481;

    public PortholeBlock(class_4970.class_2251 props) {
        super(props);
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) {
        b.method_11667(FACING);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // Faces back toward the player placing it.
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }
}

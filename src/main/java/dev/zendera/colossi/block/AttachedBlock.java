/*
 * A thin box that lies flat against whichever face of its neighbour it was placed on. It has six
 * prebuilt shapes, one per facing, looked up by the direction's ordinal. Placement takes the
 * facing from the clicked face and, for phased blocks, sets PHASE from the parity of x+y+z.
 * Rotation and mirroring only turn FACING, so PHASE keeps its placed value.
 */
package dev.zendera.colossi.block;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/** Thin box attached to one face of the block it is placed against.
 *  When phased, {@link #PHASE} alternates in a checkerboard by position. */
public class AttachedBlock extends class_2248 {
    public static final class_2753 FACING = class_2741.field_12525;
    public static final class_2746 PHASE = class_2746.method_11825("phase");

    /**
     * Indexed by facing ordinal. It is filled once in the constructor and then shared by all
     * states of this block, so the shape lookup allocates nothing.
     */
    private final class_265[] shapes = new class_265[6];
    private final boolean phased;

    public AttachedBlock(class_4970.class_2251 props, double thickness, double margin, boolean phased) {
        super(props);
        this.phased = phased;
        double m = margin, t = thickness;
        // Each box spans the cell minus the margin on its two free axes and is t thick against the
        // face it rests on. The facing is the clicked face, so UP lies on the floor of the cell.
        // Example: t=2, m=1 gives UP = (1,0,1)-(15,2,15).
        shapes[class_2350.field_11036.ordinal()] = class_2248.method_9541(m, 0, m, 16 - m, t, 16 - m);
        shapes[class_2350.field_11033.ordinal()] = class_2248.method_9541(m, 16 - t, m, 16 - m, 16, 16 - m);
        shapes[class_2350.field_11043.ordinal()] = class_2248.method_9541(m, m, 16 - t, 16 - m, 16 - m, 16);
        shapes[class_2350.field_11035.ordinal()] = class_2248.method_9541(m, m, 0, 16 - m, 16 - m, t);
        shapes[class_2350.field_11034.ordinal()] = class_2248.method_9541(0, m, m, t, 16 - m, 16 - m);
        shapes[class_2350.field_11039.ordinal()] = class_2248.method_9541(16 - t, m, m, 16, 16 - m, 16 - m);

        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11036).method_11657(PHASE, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) {
        b.method_11667(FACING, PHASE);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_2338 p = ctx.method_8037();
        // floorMod keeps negative sums at 0 or 1. For example, (-1,0,0) gives 1 and so PHASE true,
        // where % would give -1 and so false.
        boolean phase = phased && Math.floorMod(p.method_10263() + p.method_10264() + p.method_10260(), 2) == 1;
        return method_9564().method_11657(FACING, ctx.method_8038()).method_11657(PHASE, phase);
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rot) {
        return state.method_11657(FACING, rot.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
        return shapes[state.method_11654(FACING).ordinal()];
    }
}

/*
 * Defines a pipe block with six boolean arm properties, one per direction, which decide both which
 * arms are open and the block's shape. Placement opens the arms toward neighbours that joins()
 * accepts, plus both arms on the axis of the clicked face. Later neighbour updates can only switch
 * an arm on, never off. The shape is the central cube merged with each open arm's box.
 */
package dev.zendera.colossi.block;

import dev.zendera.colossi.ModBlocks;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2465;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * A pipe segment. It opens an arm toward each neighbouring pipe or boiler
 * tank, plus both arms along the axis of the face it was placed on.
 */
public class PipeBlock extends class_2248 {
    /**
     * Maps each direction to the property that stores whether that arm is open; the shape loop
     * looks up ARMS by ARM's keys, so both maps must hold all six directions.
     */
    public static final Map<class_2350, class_2746> ARM = new EnumMap<>(class_2350.class);

    static {
        ARM.put(class_2350.field_11043, class_2741.field_12489);
        ARM.put(class_2350.field_11034, class_2741.field_12487);
        ARM.put(class_2350.field_11035, class_2741.field_12540);
        ARM.put(class_2350.field_11039, class_2741.field_12527);
        ARM.put(class_2350.field_11036, class_2741.field_12519);
        ARM.put(class_2350.field_11033, class_2741.field_12546);
    }

    /**
     * Box coordinates are in sixteenths of a block: the core spans 4 to 12 on every axis, and each
     * arm fills the 4-unit gap from the core to one face.
     */
    private static final class_265 CORE = method_9541(4, 4, 4, 12, 12, 12);
    private static final Map<class_2350, class_265> ARMS = new EnumMap<>(class_2350.class);

    static {
        ARMS.put(class_2350.field_11043, method_9541(4, 4, 0, 12, 12, 4));
        ARMS.put(class_2350.field_11035, method_9541(4, 4, 12, 12, 12, 16));
        ARMS.put(class_2350.field_11039, method_9541(0, 4, 4, 4, 12, 12));
        ARMS.put(class_2350.field_11034, method_9541(12, 4, 4, 16, 12, 12));
        ARMS.put(class_2350.field_11033, method_9541(4, 0, 4, 12, 4, 12));
        ARMS.put(class_2350.field_11036, method_9541(4, 12, 4, 12, 16, 12));
    }

    public PipeBlock(class_4970.class_2251 properties) {
        super(properties);
        // Sets every arm false on a state of this block, so the default is a bare core.
        class_2680 state = field_10647.method_11664();
        for (class_2746 p : ARM.values()) state = state.method_11657(p, false);
        method_9590(state);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // All six arm properties must be registered here, because the constructor and placement
        // set each of them.
        for (class_2746 p : ARM.values()) builder.method_11667(p);
    }

    /** Whether a pipe should open its wall toward this state. */
    public static boolean joins(class_2680 state) {
        // A state joins if its block is any pipe, or if it is the registered boiler tank block,
        // which must also be a class_2465.
        return state.method_26204() instanceof PipeBlock
            || (state.method_26204() instanceof class_2465
                && state.method_27852(ModBlocks.BOILER_TANK.get()));
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2680 state = method_9564();
        // Axis of the clicked face; e.g. clicking the top of a block gives the vertical axis, so
        // the up and down arms open even with no neighbours.
        class_2350.class_2351 axis = context.method_8038().method_10166();
        for (class_2350 d : class_2350.values()) {
            boolean along = d.method_10166() == axis;
            boolean neighbour = joins(context.method_8045().method_8320(context.method_8037().method_10093(d)));
            state = state.method_11657(ARM.get(d), along || neighbour);
        }
        return state;
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                     class_1936 level, class_2338 pos, class_2338 neighborPos) {
        // Only a joining neighbour changes the state, and only to open that arm; a neighbour that
        // is removed or stops joining leaves its arm open.
        return joins(neighborState) ? state.method_11657(ARM.get(direction), true) : state;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        class_265 shape = CORE;
        // Each open arm's box is merged onto the core; e.g. a pipe with only its east and west
        // arms open is a bar running the full 16 units along X.
        for (Map.Entry<class_2350, class_2746> e : ARM.entrySet()) {
            if (state.method_11654(e.getValue())) shape = class_259.method_1084(shape, ARMS.get(e.getKey()));
        }
        return shape;
    }
}

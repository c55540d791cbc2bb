package dev.zendera.colossi.critter;

import dev.zendera.colossi.species.DeckShape;
import dev.ryanhcode.sable.sublevel.plot.EmbeddedPlotLevelAccessor;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3481;

/**
 * Where on a deck a critter is allowed to stand, worked out against the deck's own blocks
 * (the {@link EmbeddedPlotLevelAccessor} reads the hull's embedded level directly).
 *
 * A spot is walkable only when it is within the walkable part of the deck, solid below,
 * and open for two blocks above it.
 */
final class DeckGround {

    /** No surface at this column. */
    static final int NONE = Integer.MIN_VALUE;

    private final EmbeddedPlotLevelAccessor accessor;
    private final DeckShape shape;

    DeckGround(EmbeddedPlotLevelAccessor accessor, DeckShape shape) {
        this.accessor = accessor;
        this.shape = shape;
    }

    private class_2680 at(int x, int y, int z) {
        return accessor.method_8320(new class_2338(x, y, z));
    }

    private boolean solid(class_2680 state) {
        // A block counts as solid only when it is not air and passes method_51366.
        return !state.method_26215() && state.method_51366();
    }

    /**
     * The topmost solid block at this column, scanning local y from 16 down to -24,
     * or {@link #NONE}.
     */
    int groundTop(int x, int z) {
        // The scan covers 41 layers, local y 16 down to -24 inclusive. Ground outside that band is
        // reported as NONE.
        for (int y = 16; y >= -24; y--) {
            class_2680 s = at(x, y, z);
            // Logs and leaves are scenery, not footing: never walk on a tree.
            if (solid(s) && !s.method_26164(class_3481.field_15503) && !s.method_26164(class_3481.field_15475))
                return y;
        }
        return NONE;
    }

    /** The topmost solid block at this column, leaves and logs included. */
    int topAny(int x, int z) {
        for (int y = 16; y >= -24; y--) if (solid(at(x, y, z))) return y;
        return NONE;
    }

    /** Solid footing, clear and dry headroom, and inside the walkable deck shape. */
    boolean walkable(int x, int z) {
        if (shape.radius(x, z) > 0.9) return false; // keep off the lip
        int top = groundTop(x, z);
        if (top == NONE) return false;
        // Each of the two blocks above must be non-solid and hold no fluid. That keeps critters
        // out of water and out of one-block gaps.
        for (int dy = 1; dy <= 2; dy++) {
            class_2680 s = at(x, top + dy, z);
            if (solid(s) || !s.method_26227().method_15769()) return false;
        }
        // The ground block itself must not hold any fluid.
        return at(x, top, z).method_26227().method_15769();
    }

    /** The height a critter stands at on this column, or {@link #NONE}. */
    int surfaceY(int x, int z) {
        int top = groundTop(x, z);
        // The feet rest one block above the topmost footing block.
        return top == NONE ? NONE : top + 1;
    }

    /** A block centre, local frame, feet at y. */
    static class_243 centre(int x, int y, int z) {
        // Only x and z are centred, so the feet sit exactly on y. For example, (3, 5, -2) becomes
        // (3.5, 5, -1.5).
        return new class_243(x + 0.5, y, z + 0.5);
    }
}

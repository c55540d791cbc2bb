package dev.zendera.colossi.dredge;

import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2680;
import net.minecraft.class_4863;

/**
 * The blocks a dredge may remove by default, and the plant test for seabed scatter.
 */
public final class SoftBlocks {
    /**
     * Set.of throws on a duplicate entry when the class loads.
     */
    private static final Set<class_2248> SOFT = Set.of(
            class_2246.field_10102, class_2246.field_10534, class_2246.field_10255, class_2246.field_10566,
            class_2246.field_10253, class_2246.field_28685, class_2246.field_10520, class_2246.field_10402,
            class_2246.field_10219, class_2246.field_37576, class_2246.field_10460, class_2246.field_10114,
            class_2246.field_22090, class_2246.field_10491);

    private SoftBlocks() {
    }

    /** A listed block without a block entity. */
    public static boolean isSoft(class_2680 state) {
        // Blocks with a block entity are excluded even if listed, because the ledger keeps only
        // the block state.
        return SOFT.contains(state.method_26204()) && !state.method_31709();
    }

    /**
     * Plant blocks: scatter that is cleared along with the seabed beneath it.
     */
    public static boolean isPlant(class_2680 state) {
        class_2248 b = state.method_26204();
        // Used both to extend a cut upward and to require support before a restore.
        return b instanceof class_2261
                || b instanceof class_4863;
    }
}

package dev.zendera.colossi.menu;

import dev.zendera.colossi.ModMenus;
import dev.zendera.colossi.block.DigesterBlockEntity;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1826;

/**
 * The digester's menu: a row of filter slots that take spawn eggs, two rows of output that take
 * nothing, and the player's inventory below.
 */
public class DigesterMenu extends class_1703 {
    /** Null on the client, whose menu works on empty stand-in containers the server fills. */
    private final DigesterBlockEntity digester;

    /** The client side, built by the menu type. */
    public DigesterMenu(int syncId, class_1661 inventory) {
        this(syncId, inventory, null, new class_1277(DigesterBlockEntity.FILTER), new class_1277(DigesterBlockEntity.OUTPUT));
    }

    /** The server side, over the digester's own containers. */
    public DigesterMenu(int syncId, class_1661 inventory, DigesterBlockEntity digester) {
        this(syncId, inventory, digester, digester.filter, digester.output);
    }

    private DigesterMenu(int syncId, class_1661 inventory, DigesterBlockEntity digester, class_1263 filter, class_1263 output) {
        super(ModMenus.DIGESTER.get(), syncId);
        this.digester = digester;
        for (int i = 0; i < DigesterBlockEntity.FILTER; i++) {
            method_7621(new class_1735(filter, i, 8 + i * 18, 18) {
                // The filter names mobs by their eggs (DigesterBlockEntity.allowed).
                @Override
                public boolean method_7680(class_1799 stack) {
                    return stack.method_7909() instanceof class_1826;
                }
            });
        }
        for (int i = 0; i < DigesterBlockEntity.OUTPUT; i++) {
            method_7621(new class_1735(output, i, 8 + i % 9 * 18, 40 + i / 9 * 18) {
                @Override
                public boolean method_7680(class_1799 stack) {
                    return false;
                }
            });
        }
        for (int i = 0; i < 27; i++) method_7621(new class_1735(inventory, 9 + i, 8 + i % 9 * 18, 90 + i / 9 * 18));
        for (int i = 0; i < 9; i++) method_7621(new class_1735(inventory, i, 8 + i * 18, 148));
    }

    // No shift-click transfer: stacks are moved by hand.
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return digester == null || class_1263.method_49105(digester, player);
    }
}

/*
 * A block with a block entity: each placed digester gets its own DigesterBlockEntity, the server
 * receives a ticker that forwards to DigesterBlockEntity.serverTick, and using the block has the
 * server open a DigesterMenu bound to the entity found at that position.
 */
package dev.zendera.colossi.block;

import dev.zendera.colossi.ModBlockEntities;
import dev.zendera.colossi.menu.DigesterMenu;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_747;

/** The digestive tract of a slime colossus: opens its filter and output, and digests on the server. */
public class DigesterBlock extends class_2248 implements class_2343 {

    public DigesterBlock(class_4970.class_2251 props) {
        super(props);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new DigesterBlockEntity(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // Null on the client and for any block entity type other than the registered digester, so
        // no ticker runs there; that type check is what makes the cast in the lambda hold.
        return level.field_9236 || type != ModBlockEntities.DIGESTER.get() ? null
                : (l, pos, s, be) -> DigesterBlockEntity.serverTick(l, pos, s, (DigesterBlockEntity) be);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // The menu is opened by the server, which sends it to the client.
        if (!level.field_9236 && level.method_8321(pos) instanceof DigesterBlockEntity digester) {
            // The menu factory captures the block entity found above, so every menu opened here is
            // given that digester, and the title is a translation key.
            player.method_17355(new class_747((id, inventory, p) -> new DigesterMenu(id, inventory, digester),
                    class_2561.method_43471("block.colossi.digester")));
        }
        // The same result call serves both sides, with the client flag choosing the side's success
        // variant, so the click counts as handled even where nothing opens.
        return class_1269.method_29236(level.field_9236);
    }
}

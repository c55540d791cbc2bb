package dev.zendera.colossi.block;

import dev.zendera.colossi.ModBlockEntities;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

/** A searchlight; its {@link SearchlightBlockEntity} aims it on the server. */
public class SearchlightBlock extends class_2248 implements class_2343 {

    public SearchlightBlock(class_4970.class_2251 props) {
        super(props);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new SearchlightBlockEntity(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // Server only: the client eases toward the synced aim in the renderer.
        return level.field_9236 || type != ModBlockEntities.SEARCHLIGHT.get() ? null
                : (l, pos, s, be) -> SearchlightBlockEntity.serverTick(l, pos, s, (SearchlightBlockEntity) be);
    }
}

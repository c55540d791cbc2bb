/*
 * A block that faces one way and carries a block entity: FACING is declared in the state
 * definition, defaults in the constructor, is set opposite the placer's look on placement, and the
 * server ticker forwards to GaugePanelBlockEntity.serverTick.
 */
package dev.zendera.colossi.block;

import dev.zendera.colossi.ModBlockEntities;

import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

/** Dials showing the colossus it sits on; {@link GaugePanelBlockEntity} reads them on the server. */
public class GaugePanelBlock extends class_2248 implements class_2343 {
    public static final class_2753 FACING = class_2741.field_12481;

    public GaugePanelBlock(class_4970.class_2251 props) {
        super(props);
        // Gives the default state a facing, which is the state returned whenever a panel is made
        // without placement context.
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> b) {
        // FACING must be declared here: setting a property the state does not hold throws, so the
        // constructor and placement would fail without it.
        b.method_11667(FACING);
    }

    /**
     * For example, a player looking north gets a panel facing south, the opposite direction.
     */
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // The dials face the player placing the panel.
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // A new entity for each panel; the ticker below runs only when the type matches.
        return new GaugePanelBlockEntity(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // Server only: the client animates the dials in the renderer.
        return level.field_9236 || type != ModBlockEntities.GAUGE_PANEL.get() ? null
                : (l, pos, s, be) -> GaugePanelBlockEntity.serverTick(l, pos, s, (GaugePanelBlockEntity) be);
    }
}

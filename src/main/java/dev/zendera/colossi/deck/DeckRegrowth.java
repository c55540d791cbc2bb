package dev.zendera.colossi.deck;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.EmbeddedPlotLevelAccessor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/**
 * Restores a colossus deck piece by piece from its template.
 *
 * <p>Only missing blocks that have something to lean on are put back, and none where a living
 * entity stands.
 */
public final class DeckRegrowth {


    private DeckRegrowth() {
    }


    /**
     * How many blocks we put in one pass: what the species allows, but no more than the config allows.
     */
    public static int blocksPerPass(ColossusSpecies species) {
        // For example, a species allowing 20 with a config of 8 gives 8.
        return Math.min(species.regrowBlocksPerPass(), ColossiConfig.REGROW_BLOCKS_PER_PASS.get());
    }


    /**
     * One pass of repair, putting back at most {@code limit} blocks.
     *
     * @return How many blocks we have returned.
     */
    public static int pass(class_3218 level, ColossusEntity colossus, ServerSubLevel deck, int limit) {
        ColossusSpecies species = colossus.species();
        // A limit of 0 or below does no work.
        if (species == null || limit <= 0) {
            return 0;
        }

        DeckTemplates.Entry template = DeckTemplates.decorated(level, species, colossus.method_5667()).entry();

        EmbeddedPlotLevelAccessor plot = deck.getPlot().getEmbeddedLevelAccessor();

        /*Template positions that are air on the deck now.*/
        List<class_2338> missing = new ArrayList<>();
        // Only the build order is scanned, so template blocks unreachable from the start are never
        // regrown.
        for (class_2338 local : template.buildOrder()) {
            if (plot.method_8320(local).method_26215()) {
                missing.add(local);
            }
        }
        if (missing.isEmpty()) {
            return 0;
        }

        /*Only the blocks that have something solid to lean on.*/
        List<class_2338> ready = new ArrayList<>();
        for (class_2338 local : missing) {
            // Readiness uses the deck as it is before this pass, so a block placed now lets its
            // neighbour regrow only on a later pass.
            if (Regrowth.ready(local, template.blocks().get(local), pos -> Regrowth.solid(plot.method_8320(pos)))) {
                ready.add(local);
            }
        }

        int restored = 0;
        for (class_2338 local : Regrowth.pick(ready, limit, colossus.method_59922()::method_43048)) {
            // Skipped cells still used up a pick, so a pass can restore fewer blocks than the
            // limit.
            if (occupied(level, deck, local)) {
                continue;
            }
            class_2680 state = template.blocks().get(local);
            // Flags 2 | 16: send the change to clients, and skip shape updates of the neighbours.
            plot.method_8652(local, state, 18);
            restored++;
        }
        return restored;
    }


    /**
     * Whether a living, non-spectator entity stands at the deck cell.
     */
    public static boolean occupied(class_3218 level, ServerSubLevel deck, class_2338 local) {
        class_2338 center = deck.getPlot().getCenterBlock();
        // Plot centre plus local position gives the plot cell. Its centre is then mapped to world
        // space by the deck's pose.
        class_243 world = deck.logicalPose().transformPosition(class_243.method_24953(center.method_10081(local)));
        /*A box a little wider than the cell.*/
        class_238 box = new class_238(world, world).method_1014(0.9);
        return !level.method_8390(class_1309.class, box, entity -> !entity.method_7325()).isEmpty();
    }
}

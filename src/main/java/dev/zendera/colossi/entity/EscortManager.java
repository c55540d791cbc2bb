/*
 * Keeps the list of escort dolphin UUIDs for one colossus and updates it on each tick. The escort
 * is cleared whenever it is disabled, not wanted, the species is not water-borne, the colossus is
 * not wandering, or no one has been near for UNOBSERVED ticks. Otherwise dead or distant dolphins
 * are pruned. Each tick adds at most one dolphin, in the lowest free slot, and only where the
 * water is at least 6 deep.
 */
package dev.zendera.colossi.entity;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.motion.EscortMath;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.motion.RestCycle;
import dev.zendera.colossi.motion.TerrainProbe;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.MediumSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_3218;

public final class EscortManager {
    private static final double LISTENER = 140.0;
    private static final long UNOBSERVED = 1200L; // 60 s

    private final List<UUID> dolphins = new ArrayList<>();
    private long lastObserved;

    public int count() { return dolphins.size(); }

    public void tick(class_3218 level, ColossusEntity e) {
        ColossusSpecies species = e.species();
        int wanted = species == null ? 0
                : Math.min(species.effects().escort(), ColossiConfig.ESCORT_MAX.get());
        if (species == null || !ColossiConfig.ESCORT_ENABLED.get()
                || species.medium().type() != MediumSpec.Type.WATER
                || wanted <= 0
                || e.motion().rest().state() != RestCycle.State.WANDERING) {
            discardAll(level);
            return;
        }
        long now = level.method_8510();
        // Someone in the level list within 140 blocks counts as observation, since the squared
        // distance is compared with 19600.
        if (level.method_18456().stream().anyMatch(p -> p.method_5858(e) < LISTENER * LISTENER)) {
            lastObserved = now;
        }
        // A lastObserved of 0 means the whale has never been observed, so nothing spawns yet. For
        // example, last seen at 5000 and now 6201 gives 1201 > 1200, so the escort is discarded.
        if ((lastObserved == 0L || now - lastObserved > UNOBSERVED)) {
            discardAll(level);
            return;
        }
        // Drops UUIDs whose entity no longer resolves to a live EscortDolphin.
        dolphins.removeIf(id -> !(level.method_14190(id) instanceof EscortDolphin d) || !d.method_5805());
        // Iterates over a copy, because entries are removed inside the loop.
        for (UUID id : new ArrayList<>(dolphins)) {
            if (level.method_14190(id) instanceof EscortDolphin d
                    && EscortMath.tooFar(d.method_5739(e))) {
                d.method_31472();
                dolphins.remove(id);
            }
        }
        if (dolphins.size() >= wanted) return;
        int index = 0;
        while (usedSlot(level, index)) index++;
        double bowZ = species.body().head().z() + 4.0;
        double surface = e.method_23318() + species.medium().draft();
        double[] slot = EscortMath.slot(index, wanted, bowZ, surface, now);
        double x = Locomotion.worldX(e.method_23317(), e.method_36454(), slot[0], slot[2]);
        double z = Locomotion.worldZ(e.method_23321(), e.method_36454(), slot[0], slot[2]);
        double depth = TerrainProbe.waterDepth(level, x, z);
        // Shallow or unmeasurable water skips spawning for this tick only, and the next tick tries
        // again.
        if (Double.isNaN(depth) || depth < 6.0) return;
        EscortDolphin d = ModEntities.ESCORT_DOLPHIN.get().method_5883(level);
        if (d == null) return;
        // Spawns the dolphin with yaw turned 180 degrees from the whale.
        d.method_5808(x, slot[1], z, e.method_36454() + 180f, 0f);
        d.assign(e.method_5667(), index, wanted);
        level.method_8649(d);
        dolphins.add(d.method_5667());
    }

    private boolean usedSlot(class_3218 level, int index) {
        for (UUID id : dolphins) {
            if (level.method_14190(id) instanceof EscortDolphin d && d.index == index) return true;
        }
        return false;
    }

    /**
     * Removes every dolphin that still resolves and forgets all the UUIDs, including those that no
     * longer resolve.
     */
    public void discardAll(class_3218 level) {
        for (UUID id : dolphins) {
            if (level.method_14190(id) instanceof EscortDolphin d) d.method_31472();
        }
        dolphins.clear();
    }
}

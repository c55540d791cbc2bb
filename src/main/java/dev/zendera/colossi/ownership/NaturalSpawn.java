/*
 * Rolls for wild colossi when a newly generated overworld chunk arrives and spawns land, ocean or
 * sky ones later on the server thread. onChunk() makes three independent rolls, each queuing its
 * own task through later(), so one chunk can start several attempts. Each spawn path re-checks
 * that the chunk is loaded and applies mayRoll() against the wild cap and spacing. The land path
 * checks before creating the entity, while the sky and ocean paths add the colossus first and
 * discard it if the check fails.
 */
package dev.zendera.colossi.ownership;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.item.ColossusEggItem;
import dev.zendera.colossi.motion.TerrainProbe;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.MediumSpec;

import java.util.List;

import net.minecraft.class_1923;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2791;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3738;
import net.minecraft.class_6908;
import net.minecraft.server.MinecraftServer;

/**
 * Wild colossi appearing on their own in newly generated overworld chunks: on land, at sea
 * and in the sky.
 */
public final class NaturalSpawn {
    private NaturalSpawn() {}

    /** Defers a task onto the server thread so nothing is placed during chunk generation. */
    private static void later(class_3218 level, Runnable task) {
        MinecraftServer server = level.method_8503();
        server.method_18858(new class_3738(server.method_3780(), task));
    }

    /** The roll gate: global switch, the wild cap and minimum spacing to the nearest colossus. */
    public static boolean mayRoll(boolean enabled, int wildCount, int maxWild, double nearestDistance, double spacing) {
        // All three must hold: with a cap of 3, a wild count of 3 fails, and a nearest distance of
        // 200 fails a spacing of 256. Callers pass positive infinity when no other colossus
        // exists, which passes any spacing.
        return enabled && wildCount < maxWild && nearestDistance >= spacing;
    }

    public static void onChunk(class_1936 world, class_2791 loaded, boolean isNewChunk) {
        if (!(world instanceof class_3218 level)) return;
        if (!isNewChunk || level.method_27983() != class_1937.field_25179) return;
        if (!ColossiConfig.NATURAL_SPAWN.get()) return;
        class_1923 chunk = loaded.method_12004();
        if (level.field_9229.method_43048(ColossiConfig.NATURAL_SPAWN_CHANCE.get()) == 0)
            later(level, () -> spawnAt(level, chunk));
        if (level.field_9229.method_43048(ColossiConfig.NATURAL_SPAWN_OCEAN_CHANCE.get()) == 0)
            later(level, () -> {
                class_2338 midChunk = chunk.method_33943(level.method_8615());
                // The task runs after onChunk returns, so it re-checks that the chunk is loaded
                // and that the biome at the chunk's midpoint carries the class_6908.field_36508
                // tag before looking up JASCONIUS.
                if (!level.method_8393(chunk.field_9181, chunk.field_9180)
                        || !level.method_23753(midChunk).method_40220(class_6908.field_36508)) return;
                ColossusSpecies spec = level.method_30349().method_30530(ColossusSpecies.REGISTRY_KEY)
                        .method_10223(ColossusSpecies.JASCONIUS);
                if (spec == null) return;
                double depth = TerrainProbe.waterDepth(level,
                        midChunk.method_10263() + 0.5, midChunk.method_10260() + 0.5);
                // deepOcean is passed as true because the biome tag was already checked above.
                if (oceanOk(true, depth, spec.medium().minDepth()))
                    spawnOceanAt(level, chunk, ColossusSpecies.JASCONIUS);
            });
        if (level.field_9229.method_43048(ColossiConfig.NATURAL_SPAWN_SKY_CHANCE.get()) == 0)
            later(level, () -> {
                class_2338 midChunk = chunk.method_33943(level.method_8615());
                if (!level.method_8393(chunk.field_9181, chunk.field_9180)
                        || level.method_23753(midChunk).method_40220(class_6908.field_36509)) return;
                spawnSkyAt(level, chunk, ColossusSpecies.AURELIA);
            });
    }

    /** Sky spawn: an air species over dry ground, at terrain height plus its cruise altitude;
     *  discarded again if the wild cap or spacing rules it out. */
    public static ColossusEntity spawnSkyAt(class_3218 level, class_1923 chunk, class_2960 species) {
        if (!level.method_8393(chunk.field_9181, chunk.field_9180)) return null;
        ColossusSpecies spec = level.method_30349().method_30530(ColossusSpecies.REGISTRY_KEY)
                .method_10223(species);
        if (spec == null) return null;
        var mediumSpec = spec.medium();
        // Only species whose medium is AIR can spawn here; a missing air block falls back to
        // MediumSpec.Air.DEFAULT.
        if (mediumSpec.type() != MediumSpec.Type.AIR) return null;
        MediumSpec.Air air = mediumSpec.air().orElse(MediumSpec.Air.DEFAULT);
        class_2338 pos = chunk.method_33943(0);
        double ground = TerrainProbe.height(level, pos.method_10263() + 0.5, pos.method_10260() + 0.5);
        // A NaN ground height or any water at the spot cancels the spawn.
        if (Double.isNaN(ground)) return null;
        if (TerrainProbe.waterDepth(level, pos.method_10263() + 0.5, pos.method_10260() + 0.5) > 0) return null;
        double cruise = air.cruiseFor(-1);
        ColossusEntity colossus = ModEntities.COLOSSUS.get().method_5883(level);
        if (colossus == null) return null;
        colossus.setSpecies(species);
        // Height is ground plus air.cruiseFor(-1); x and z are offset by 0.5, and yaw is
        // method_43057() scaled by 360.
        colossus.method_5808(pos.method_10263() + 0.5, ground + cruise, pos.method_10260() + 0.5,
                level.field_9229.method_43057() * 360, 0);
        level.method_8649(colossus);
        List<ColossusEntity> all = ColossiCommands.all(level);
        // The new colossus is already in the level, so it is left out of both the wild count and
        // the nearest-distance search; if the check fails it is removed with method_31472.
        int wild = (int) all.stream().filter(c -> c != colossus && c.ownership().wild()).count();
        double nearest = all.stream().filter(c -> c != colossus)
                .mapToDouble(c -> c.method_19538().method_1022(colossus.method_19538())).min()
                .orElse(Double.POSITIVE_INFINITY);
        if (!mayRoll(true, wild, ColossiConfig.MAX_WILD_COLOSSI.get(), nearest, ColossiConfig.NATURAL_SPAWN_SPACING.get())) {
            colossus.method_31472();
            return null;
        }
        Colossi.LOG.info("A wild {} appeared in the sky at {}", species, colossus.method_24515().method_23854());
        return colossus;
    }

    /** Ocean rule: a deep ocean chunk whose water is at least the species' minimum depth. */
    public static boolean oceanOk(boolean deepOcean, double depth, double minDepth) {
        // NaN, zero or negative depth is rejected even when minDepth is 0; depth 12 passes a
        // minDepth of 10, but depth 8 does not.
        return deepOcean && !Double.isNaN(depth) && depth > 0 && depth >= minDepth;
    }

    public static ColossusEntity spawnOceanAt(class_3218 level, class_1923 chunk, class_2960 species) {
        if (!level.method_8393(chunk.field_9181, chunk.field_9180)) return null;
        class_2338 pos = chunk.method_33943(0);
        double waterY = TerrainProbe.height(level, pos.method_10263() + 0.5, pos.method_10260() + 0.5);
        if (Double.isNaN(waterY)) return null;
        // The water block sits one below the floor of the probed height: waterY 62.9 gives y 61.
        class_2338 water = new class_2338(pos.method_10263(), (int) Math.floor(waterY) - 1, pos.method_10260());
        ColossusEntity colossus = ColossusEggItem.spawnOnWater(level, water,
                species, level.field_9229.method_43057() * 360);
        if (colossus == null) return null;
        List<ColossusEntity> all = ColossiCommands.all(level);
        // Same check after spawning as the sky path, with the new colossus left out before
        // counting.
        int wild = (int) all.stream().filter(c -> c != colossus && c.ownership().wild()).count();
        double nearest = all.stream().filter(c -> c != colossus)
                .mapToDouble(c -> c.method_19538().method_1022(colossus.method_19538())).min()
                .orElse(Double.POSITIVE_INFINITY);
        if (!mayRoll(true, wild, ColossiConfig.MAX_WILD_COLOSSI.get(), nearest,
                ColossiConfig.NATURAL_SPAWN_SPACING.get())) {
            colossus.method_31472();
            return null;
        }
        Colossi.LOG.info("A wild {} appeared at {}", species, colossus.method_24515().method_23854());
        return colossus;
    }

    public static ColossusEntity spawnAt(class_3218 level, class_1923 chunk) {
        if (!level.method_8393(chunk.field_9181, chunk.field_9180)) return null;
        class_2338 at = level.method_8598(class_2902.class_2903.field_13194, chunk.method_33943(0));
        // The block under the heightmap position must pass method_15769 on its fluid state and
        // fail method_26215 on its block state, or nothing spawns.
        if (!level.method_8316(at.method_10074()).method_15769() || level.method_8320(at.method_10074()).method_26215())
            return null;
        List<ColossusEntity> all = ColossiCommands.all(level);
        // No entity exists yet, so every existing colossus counts, and distance is measured to
        // class_243.method_24953(at).
        int wild = (int) all.stream().filter(c -> c.ownership().wild()).count();
        double nearest = all.stream().mapToDouble(c -> c.method_19538().method_1022(class_243.method_24953(at)))
                .min().orElse(Double.POSITIVE_INFINITY);
        if (!mayRoll(true, wild, ColossiConfig.MAX_WILD_COLOSSI.get(), nearest, ColossiConfig.NATURAL_SPAWN_SPACING.get()))
            return null;
        ColossusEntity colossus = ModEntities.COLOSSUS.get().method_5883(level);
        if (colossus == null) return null;
        // No species is set on land spawns, unlike the sky and ocean paths.
        colossus.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5,
                level.field_9229.method_43057() * 360, 0);
        level.method_8649(colossus);
        Colossi.LOG.info("A wild colossus appeared at {}", at.method_23854());
        return colossus;
    }
}

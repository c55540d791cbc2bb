/*
 * Reshapes the ground under a moving levelling colossus and records each change for later restore.
 * tick gates a pass on the config, the species' ground settings, a non-null player, a minimum
 * speed and a staggered interval. pass then turns each foot into a world position and scans its
 * footprint circle column by column. Each column is cut, filled or only worn, and every block
 * change goes through change, which writes to the LevelLedger before placing. A one-element budget
 * array is shared across all feet of a pass, as is a one-element sample holding the first non-air
 * block replaced, used for dust particles.
 */
package dev.zendera.colossi.ground;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.crush.CrushRules;
import dev.zendera.colossi.crush.Crusher;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.species.Body;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.Ground;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Levels the ground under the feet of a moving levelling colossus: cuts
 * raised columns, fills low ones and wears the surface. Every change is
 * recorded in the {@link LevelLedger} so it can be restored later.
 */
public final class Leveler {

    private Leveler() {}

    /** Ticks between passes. */
    private static final int INTERVAL = 4;
    /** Below this speed no levelling happens. */
    private static final double MIN_SPEED = 0.3;
    /** Blocks one pass may change at most. */
    private static final int BLOCKS_PER_PASS = 600;

    public static void tick(class_3218 level, ColossusEntity colossus,
                            ColossusSpecies species, double speed, class_3222 who) {
        Ground g = species.body().ground();
        // The player is required because each column is checked against that player's chunk
        // permission in column.
        if (!g.level() || who == null || !ColossiConfig.GOLEM_LEVEL.get()) return;
        if (speed < MIN_SPEED) return;
        long now = level.method_8510();
        // Adding the entity id staggers passes between colossi; with INTERVAL 4, id 5 runs on
        // ticks where now % 4 equals 3.
        if ((now + colossus.method_5628()) % INTERVAL != 0) return;
        // restoreAt is in game ticks, so the configured seconds are multiplied by 20.
        pass(level, colossus, species, g, who,
                now + 20L * ColossiConfig.GOLEM_LEVEL_RESTORE_SECONDS.get());
    }

    /** Levels the ground under every foot within the block budget; returns the number of changed blocks. */
    public static int pass(class_3218 level, ColossusEntity colossus,
                           ColossusSpecies species, Ground g, class_3222 who, long restoreAt) {
        // The slack in targetFor means a body at y 64.97 levels to 65 rather than 64.
        int target = LevelMath.targetFor(colossus.method_23318());
        LevelLedger book = LevelLedger.get(level);
        // One-element arrays let spot, column and change spend the budget and set the sample so
        // that pass sees the result after each foot.
        int[] budget = {BLOCKS_PER_PASS};
        class_2680[] sample = new class_2680[1];
        float yaw = colossus.method_36454();
        int total = 0;
        for (Body.Foot foot : species.body().feet()) {
            double cx = Locomotion.worldX(colossus.method_23317(), yaw, foot.side(), foot.forward());
            double cz = Locomotion.worldZ(colossus.method_23321(), yaw, foot.side(), foot.forward());
            int before = budget[0];
            spot(level, book, cx, cz, g, target, restoreAt, budget, sample, who);
            // Blocks changed for this foot are read off the budget drop rather than returned by
            // spot.
            int changed = before - budget[0];
            total += changed;
            if (changed > 0 && sample[0] != null) {
                // Particle count grows with the change and is capped; 30 changed blocks give 4 +
                // 10 = 14 particles.
                level.method_14199(new class_2388(class_2398.field_11217, sample[0]),
                        cx, target + 0.3, cz,
                        Math.min(24, 4 + changed / 3), g.radius() * 0.4, 0.3, g.radius() * 0.4, 0.04);
            }
            // Once the budget is spent, the remaining feet are skipped until the next pass.
            if (budget[0] <= 0) break;
        }
        // play the thud only in the first ticks of each second
        if (total > 12 && level.method_8510() % 20 < INTERVAL) {
            level.method_43128(null, colossus.method_23317(), target + 1.0, colossus.method_23321(),
                    class_3417.field_15211, class_3419.field_15254, 3.0F, 0.55F);
        }
        return total;
    }

    private static void spot(class_3218 level, LevelLedger book, double cx, double cz, Ground g,
                             int target, long restoreAt, int[] budget, class_2680[] sample, class_3222 who) {
        // Rounding the radius up makes the square scan cover the circle; with radius 2.5, r is 3
        // and offset (3, 0) is rejected by inside because 9 exceeds 6.25.
        int r = (int) Math.ceil(g.radius());
        int x0 = (int) Math.floor(cx);
        int z0 = (int) Math.floor(cz);
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (!LevelMath.inside(dx, dz, g.radius())) continue;
                // Checked before each column, so a pass can stop partway through a footprint.
                if (budget[0] <= 0) return;
                column(level, book, x0 + dx, z0 + dz, g, target, restoreAt, budget, sample, who);
            }
        }
    }

    /** Surface blocks a footprint can wear. */
    private static boolean soft(class_2680 state) {
        return state.method_27852(class_2246.field_10219) || state.method_27852(class_2246.field_10566)
                || state.method_27852(class_2246.field_10520) || state.method_27852(class_2246.field_10402)
                || state.method_27852(class_2246.field_28685) || state.method_27852(class_2246.field_10253)
                || state.method_27852(class_2246.field_10194);
    }

    /** Worn surface block for the cell, or null where it stays unworn. */
    private static class_2680 wornBlock(int x, int z) {
        return switch (LevelMath.worn(x, z)) {
            case 0 -> class_2246.field_10253.method_9564();
            case 1 -> class_2246.field_10255.method_9564();
            case 2 -> class_2246.field_10194.method_9564();
            default -> null;
        };
    }

    /**
     * Records and places one block change; false when the budget is spent,
     * nothing would change, or the ledger refuses the record.
     */
    private static boolean change(class_3218 level, LevelLedger book, class_2338 at, class_2680 now,
                                  class_2680 next, long restoreAt, int[] budget, class_2680[] sample) {
        // States are compared by reference, so placing the same state is not recorded or spent.
        if (budget[0] <= 0 || now == next) return false;
        // Recording comes first, so a block is only placed when the ledger holds its original for
        // restoring.
        if (!book.record(at, now, next, restoreAt)) return false;
        level.method_8652(at, next, 34);
        budget[0]--;
        // Air is never sampled, so the particles show the material that was removed.
        if (sample[0] == null && !now.method_26215()) sample[0] = now;
        return true;
    }

    private static void column(class_3218 level, LevelLedger book, int x, int z, Ground g,
                               int target, long restoreAt, int[] budget, class_2680[] sample, class_3222 who) {
        // Unloaded columns are skipped rather than read.
        if (!level.method_8393(x >> 4, z >> 4)) return;
        if (!Crusher.chunkAllowed(level, x, z, who)) return;
        // The heightmap height is one above the topmost block, so top is that block's y.
        int top = level.method_8624(class_2902.class_2903.field_13203, x, z) - 1;
        class_2338 topPos = new class_2338(x, top, z);
        class_2680 topState = level.method_8320(topPos);
        // columns topped by a fluid are left alone
        if (!topState.method_26227().method_15769()) return;
        class_2338 above = topPos.method_10084();
        class_2680 plant = level.method_8320(above);
        boolean hasPlant = !plant.method_26215() && CrushRules.vegetation(level, above, plant);
        // only natural terrain on top is reshaped
        if (!CrushRules.terrain(topState, true, false)) return;
        // groundTop is the surface height, comparable to target; top block 66 gives groundTop 67,
        // and with target 65 the plan cuts 2.
        int groundTop = top + 1;
        switch (LevelMath.plan(groundTop, target, g.cut(), g.fill()).kind()) {
            case CUT -> {
                // The plant is cleared first so it is not left standing over the lowered column;
                // its result is ignored.
                if (hasPlant) change(level, book, above, plant, class_2246.field_10124.method_9564(), restoreAt, budget, sample);
                // Continuing the example, y 66 and 65 become air, leaving the top block at 64 and
                // the surface at 65.
                for (int y = top; y >= target; y--) {
                    class_2338 at = new class_2338(x, y, z);
                    class_2680 state = level.method_8320(at);
                    // The cut stops at the first block that is not natural terrain, leaving it and
                    // everything below.
                    if (!CrushRules.terrain(state, true, false)) return;
                    if (!change(level, book, at, state, class_2246.field_10124.method_9564(), restoreAt, budget, sample)) return;
                }
                // scuff the newly exposed floor
                wear(level, book, new class_2338(x, target - 1, z), restoreAt, budget, sample);
            }
            // Taller differences than the allowed cut or fill come back as NONE and fall through
            // to wear only.
            case FILL -> {
                if (hasPlant) change(level, book, above, plant, class_2246.field_10124.method_9564(), restoreAt, budget, sample);
                // With groundTop 63 and target 65, y 63 gets dirt and y 64 gets the worn surface.
                for (int y = groundTop; y < target; y++) {
                    class_2338 at = new class_2338(x, y, z);
                    class_2680 state = level.method_8320(at);
                    // Filling stops at the first cell that is neither air nor let through by the
                    // second state check, or that holds fluid.
                    if (!(state.method_26215() || state.method_45474()) || !state.method_26227().method_15769()) break;
                    // the top course of a fill gets the worn surface, the rest dirt
                    class_2680 next = y == target - 1
                            ? wornOrDirt(x, z) : class_2246.field_10566.method_9564();
                    // A refused change ends the fill, so no gap is left under a higher course.
                    if (!change(level, book, at, state, next, restoreAt, budget, sample)) break;
                }
            }
            // Level columns and ones too far off target only have their top block worn.
            default -> wear(level, book, topPos, restoreAt, budget, sample);
        }
    }

    private static class_2680 wornOrDirt(int x, int z) {
        // Wear level 3 yields null, so dirt is used and the fill's top course is still placed.
        class_2680 w = wornBlock(x, z);
        return w != null ? w : class_2246.field_10566.method_9564();
    }

    /** Replaces a soft surface block with its worn form, if that differs. */
    private static void wear(class_3218 level, LevelLedger book, class_2338 at, long restoreAt,
                             int[] budget, class_2680[] sample) {
        class_2680 state = level.method_8320(at);
        if (!soft(state)) return;
        class_2680 next = wornBlock(at.method_10263(), at.method_10260());
        // Blocks are compared rather than states, so a cell already of the worn block is left
        // alone whatever its properties.
        if (next == null || next.method_26204() == state.method_26204()) return;
        change(level, book, at, state, next, restoreAt, budget, sample);
    }
}

package dev.zendera.colossi.motion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.DoubleBinaryOperator;
import java.util.function.Predicate;

import net.minecraft.class_2338;

/** The deck's lowest block per cell of a 4-block grid, in carrier-local coordinates. */
public final class DeckProfile {
    /** The grid spacing in blocks. */
    public static final int STRIDE = 4;
    /**
     * Marks cells that have no deck block.
     */
    private static final int NONE = Integer.MIN_VALUE;

    /** One grid cell's lowest deck block, at the cell centre, in carrier-local coordinates. */
    public record Sample(int x, int z, int lowest) {}
    private final List<Sample> samples;

    private DeckProfile(List<Sample> samples) {
        this.samples = samples;
    }

    /** @param blocks   the deck's blocks, in carrier-local coordinates
     *  @param reach    how far out from the carrier the profile extends */
    public static DeckProfile of(Collection<class_2338> blocks, int reach) {
        // The grid spans -reach..reach. Example: reach 20 gives 11 cells per side.
        int cells = 2 * reach / STRIDE + 1;
        int[] lowest = new int[cells * cells];
        Arrays.fill(lowest, NONE);
        for (class_2338 block : blocks) {
            int cx = Math.floorDiv(block.method_10263() + reach, STRIDE);
            int cz = Math.floorDiv(block.method_10260() + reach, STRIDE);
            // Blocks whose cell falls outside the grid are dropped.
            if (cx >= 0 && cz >= 0 && cx < cells && cz < cells) {
                int at = cx * cells + cz;
                if (lowest[at] == NONE || block.method_10264() < lowest[at]) {
                    lowest[at] = block.method_10264();
                }
            }
        }
        var samples = new ArrayList<Sample>();
        for (int a = 0; a < cells; a++) {
            for (int b = 0; b < cells; b++) {
                int at = a * cells + b;
                if (lowest[at] != NONE) {
                    // This is the cell's centre in local coordinates. Example: with reach 20, cell
                    // 0 covers x from -20 to -17 and is sampled at -18.
                    samples.add(new Sample(a * STRIDE - reach + STRIDE / 2,
                            b * STRIDE - reach + STRIDE / 2, lowest[at]));
                }
            }
        }
        return new DeckProfile(samples);
    }

    public List<Sample> samples() {
        return samples;
    }

    /** The lowest carrier height that keeps every sampled deck cell at least a block above
     *  the ground under it. NaN when no sample reads ground. */
    public double requiredHeight(double engineX, double engineZ, float yaw, double noseLift,
                                 DoubleBinaryOperator groundY) {
        return requiredHeight(engineX, engineZ, yaw, noseLift, groundY, sample -> false);
    }

    /** As {@link #requiredHeight}, ignoring the samples {@code obstacles} accepts. */
    public double requiredHeight(double engineX, double engineZ, float yaw, double noseLift,
                                 DoubleBinaryOperator groundY,
                                 Predicate<Sample> obstacles) {
        // Stays negative infinity when there are no samples or all are skipped, and then NaN is
        // returned.
        double seat = Double.NEGATIVE_INFINITY;
        for (var sample : samples) {
            // Samples the predicate accepts are left out of the height.
            if (obstacles.test(sample)) continue;
            double ground = groundY.applyAsDouble(
                    Locomotion.worldX(engineX, yaw, sample.x(), sample.z()),
                    Locomotion.worldZ(engineZ, yaw, sample.x(), sample.z()));
            if (Double.isNaN(ground)) continue;
            // One block of clearance between the ground and the deck's lowest block.
            seat = Math.max(seat, ground - noseLift - sample.lowest() + 1.0);
        }
        return seat == Double.NEGATIVE_INFINITY ? Double.NaN : seat;
    }
}

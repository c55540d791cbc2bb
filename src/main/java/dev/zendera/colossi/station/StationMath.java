package dev.zendera.colossi.station;

import java.util.ArrayList;
import java.util.List;

public final class StationMath {
  /**
   * Bearings (in degrees) away from the player's line of travel at which to try
   * a spot, in order of preference: directly behind first, then fanning out.
   */
  public static final double[] TURNS = {
    0, 25, -25, 50, -50, 90, -90, 135, -135, 180
  };

  /** Distance fractions (of the configured value) to try, largest first. */
  public static final double[] SHARES = {1.0, 0.75, 0.5};

  /** Hard minimum distance for summoning. */
  public static final double MIN_DISTANCE = 48.0;

  private StationMath() {}

  /**
   * Coordinates behind the player, along the line of travel rotated by
   * {@code turnDegrees}: zero is straight back, and positive numbers correspond to the
   * left side. Vanilla yaw, so the back corresponds to {@code yaw + 180}
   * (where facing south means looking at yaw 0, and the back points north).
   */
  public static double[] behind(
      double x, double z, float yawDegrees, double distance, double turnDegrees) {
    double angle = Math.toRadians(yawDegrees + 180.0 + turnDegrees);
    // Example: yaw 0 (facing +z) with turn 0 gives an angle of 180 degrees and the spot (x, z -
    // distance), straight back.
    return new double[] {x - Math.sin(angle) * distance, z + Math.cos(angle) * distance};
  }
  /** Vanilla yaw that faces from {@code (fromX, fromZ)} toward {@code (toX, toZ)}. */
  public static float yawToward(double fromX, double fromZ, double toX, double toZ) {
    // This follows the SpotMath.aimAt convention: from (0, 0) to (0, 1) gives 0, and to (-1, 0)
    // gives 90.
    return (float) Math.toDegrees(Math.atan2(-(toX - fromX), toZ - fromZ));
  }
  /**
   * Distances to try, in order: the configured distance scaled by each share,
   * never below {@link #MIN_DISTANCE}.
   * A distance not clearly smaller than the previous one is skipped.
   */
  public static double[] distances(double wanted) {
    List<Double> out = new ArrayList<>();
    for (double share : SHARES) {
      double distance = Math.max(MIN_DISTANCE, wanted * share);
      // Wanted 64 gives 64, then 48, and the second 48 is skipped, leaving {64, 48}. Any wanted
      // value at or below 48 gives just {48}, so the result is never empty. The epsilon absorbs
      // floating-point error.
      if (out.isEmpty() || distance < out.get(out.size() - 1) - 1.0e-9) {
        out.add(distance);
      }
    }
    return out.stream().mapToDouble(Double::doubleValue).toArray();
  }
}

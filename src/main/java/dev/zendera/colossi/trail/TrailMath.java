package dev.zendera.colossi.trail;

import java.util.ArrayList;
import java.util.List;

/** Pure footprint math, free of Minecraft types. */
public final class TrailMath {
  private TrailMath() {}
  /**
   * Integer hash with double output in {@code [0,1]} depending on a tuple of integers
   * and a seed. Deterministic, not reliant on live randomness, cheap.
   */
  private static double hash(int a, int b, long seed) {
    // Multiplying by large odd constants and mixing with xor spreads neighbouring cells apart.
    // Only the low 16 bits are kept, so the output moves in steps of 1/65535.
    long n = a * 73856093L ^ b * 19349663L ^ seed * 83492791L;
    n = (n ^ (n >>> 13)) * 1274126177L;
    return ((n ^ (n >>> 16)) & 0xFFFFL) / 65535.0;
  }
  /**
   * Grid offsets {@code {side, forward}} within a disc of {@code radius}, of which a
   * seeded hash keeps roughly sixty percent. At most {@code cap} offsets are returned,
   * in scan order.
   */
  public static List<int[]> print(int radius, long seed, int cap) {
    List<int[]> out = new ArrayList<>();
    for (int s = -radius; s <= radius && out.size() < cap; s++) {
      for (int f = -radius; f <= radius && out.size() < cap; f++) {
        // This is the disc test: with radius 6, (6, 0) is kept but (5, 4) is not, because 41 > 36.
        if (s * s + f * f > radius * radius) continue;
        if (hash(s, f, seed) < 0.6) out.add(new int[] {s, f});
      }
    }
    return out;
  }
  /** Game time at which a print stamped at {@code now} is restored after {@code seconds}. */
  public static long restoreAt(long now, int seconds) {
    // This assumes 20 ticks per second: 30 seconds from tick 1000 gives 1600. Multiplying by the
    // long 20L avoids int overflow.
    return now + seconds * 20L;
  }
  /** Whether a print is due for restoring. */
  public static boolean due(long now, long restoreAt) {
    // The test is inclusive, so a print is due at exactly its restore tick.
    return now >= restoreAt;
  }
}

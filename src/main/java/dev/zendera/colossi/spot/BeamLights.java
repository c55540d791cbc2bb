package dev.zendera.colossi.spot;

import dev.zendera.colossi.ModBlocks;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

/**
 * Per-dimension wishes keeping the {@link ModBlocks#BEAM_LIGHT} block for
 * each beam cell. A wish runs out {@link #KEEP} ticks after it was last made,
 * so a beam cannot leave a block of light behind.
 */
public final class BeamLights {
  /** Ticks a wish stays valid after it is made. */
  public static final int KEEP = 12;

  /**
   * Keyed by dimension, then by packed block position; the value is the game time after which the
   * wish goes stale.
   */
  private static final Map<class_5321<class_1937>, Map<Long, Long>> WISHES = new HashMap<>();

  private BeamLights() {}
  /** Claim one cell. {@code false} means the cell is unloaded or held by another block. */
  public static boolean place(class_3218 level, class_2338 pos) {
    if (!level.method_8477(pos)) return false;
    class_2680 state = level.method_8320(pos);
    // An existing light block is claimed again without being set again, so a beam that passes the
    // same cell each tick only extends the deadline.
    boolean mine = state.method_27852(ModBlocks.BEAM_LIGHT.get());
    if (!mine) {
      if (!state.method_26215()) return false;
      level.method_8652(pos, ModBlocks.BEAM_LIGHT.get().method_9564(), 3);
      level.method_39279(pos, ModBlocks.BEAM_LIGHT.get(), 6);
    }
    WISHES.computeIfAbsent(level.method_27983(), k -> new HashMap<>())
        .put(pos.method_10063(), level.method_8510() + KEEP);
    return true;
  }

  /** Withdraw a wish and remove the light block if it is still ours. */
  public static void release(class_3218 level, class_2338 pos) {
    Map<Long, Long> wishes = WISHES.get(level.method_27983());
    if (wishes != null) wishes.remove(pos.method_10063());
    // The block is removed only while the cell still holds the light block, so anything that
    // replaced it in the meantime is left alone.
    if (level.method_8477(pos) && level.method_8320(pos).method_27852(ModBlocks.BEAM_LIGHT.get())) {
      level.method_8650(pos, false);
    }
  }

  /** {@code true} once no wish holds this cell any more; forgets the stale wish. */
  public static boolean expired(class_3218 level, class_2338 pos) {
    Map<Long, Long> wishes = WISHES.get(level.method_27983());
    Long until = wishes == null ? null : wishes.get(pos.method_10063());
    // The comparison is strict: a wish made at tick 100 holds until tick 112 and has lapsed at
    // tick 113.
    if (until == null || until < level.method_8510()) {
      if (wishes != null) wishes.remove(pos.method_10063());
      return true;
    }
    return false;
  }

  /** Drop all memory. */
  public static void clear() {
    WISHES.clear();
  }
}

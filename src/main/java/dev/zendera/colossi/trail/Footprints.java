package dev.zendera.colossi.trail;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.effects.StompMath;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.Locomotion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_18;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/**
 * The saved ledger of the footprints stamped into the ground: each position with
 * the block it replaced, and the game time at which the print is restored.
 */
public final class Footprints extends class_18 {
  /**
   * Existing saved footprints are stored under this name.
   */
  private static final String NAME = "colossi_footprints";
  /** Ground blocks that may be stamped. */
  private static final Set<class_2248> NATURAL = Set.of(
      class_2246.field_10219, class_2246.field_10566, class_2246.field_10520,
      class_2246.field_10402, class_2246.field_28685);
  /** Most entries the ledger holds. */
  private static final int LEDGER_MAX = 30000;
  /** Most entries handled per sweep. */
  private static final int SWEEP_MAX = 400;
  public static final int RADIUS = 6;

  private record Entry(class_2680 original, long restoreAt) {}

  /**
   * Keyed by packed block position, with one entry per position, so the first stamp keeps the
   * block that was really there.
   */
  private final Map<Long, Entry> ledger = new HashMap<>();

  /** The ledger of a level. */
  public static Footprints get(class_3218 level) {
    return level.method_17983().method_17924(
        new class_18.class_8645<>(Footprints::new, Footprints::load, null), NAME);
  }
  /** Entries still awaiting a restoration. */
  public int pending() {
    return ledger.size();
  }

  /** Stamp a footprint for each foot around the entity position. Returns blocks stamped. */
  public static int stamp(class_3218 level, ColossusEntity e, StompMath.Foot[] feet) {
    if (!ColossiConfig.TRAIL_ENABLED.get()) return 0;
    int changed = 0;
    for (StompMath.Foot foot : feet) {
      double cx = Locomotion.worldX(e.method_23317(), e.method_36454(), foot.side(), foot.forward());
      double cz = Locomotion.worldZ(e.method_23321(), e.method_36454(), foot.side(), foot.forward());
      // Each foot gets a fresh random seed and therefore its own pattern. All feet share the same
      // restore time.
      changed += stampAt(level, cx, cz, e.method_36454(), e.method_59922().method_43055(),
          ColossiConfig.TRAIL_MAX_BLOCKS.get(),
          TrailMath.restoreAt(level.method_8510(),
              ColossiConfig.TRAIL_RESTORE_SECONDS.get()));
    }
    return changed;
  }
  /**
   * Stamp a single footprint centred on {@code (cx, cz)} onto the topmost block of
   * each loaded column it covers, where that block is natural ground.
   * Returns the number of blocks changed.
   */
  public static int stampAt(
      class_3218 level, double cx, double cz, float yaw, long seed, int cap, long restoreAt) {
    Footprints book = get(level);
    int changed = 0;
    for (int[] cell : TrailMath.print(RADIUS, seed, cap)) {
      // Once the ledger is full, no further cells are stamped, so every stamped block stays
      // restorable.
      if (book.ledger.size() >= LEDGER_MAX) break;
      int x = (int) Math.floor(Locomotion.worldX(cx, yaw, cell[0], cell[1]));
      int z = (int) Math.floor(Locomotion.worldZ(cz, yaw, cell[0], cell[1]));
      // Shifting right by 4 gives the chunk coordinate and floors negatives correctly: -1 >> 4 is
      // -1.
      if (!level.method_8393(x >> 4, z >> 4)) continue;
      class_2338 ground = level.method_8598(
          class_2902.class_2903.field_13203, new class_2338(x, 0, z)).method_10074();
      class_2680 state = level.method_8320(ground);
      if (NATURAL.contains(state.method_26204())
          && !book.ledger.containsKey(ground.method_10063())) {
        book.ledger.put(ground.method_10063(),
            new Entry(state, restoreAt));
        level.method_8652(ground,
            class_2246.field_10253.method_9564(),
            2);
        changed++;
      }
    }
    // The saved data is marked dirty only when a block actually changed.
    if (changed > 0) book.method_80();
    return changed;
  }
  /**
   * Restore up to {@link #SWEEP_MAX} due footprints in loaded chunks, whether or not
   * {@link ColossiConfig#TRAIL_ENABLED} is on. A due entry whose block was changed
   * meanwhile is dropped without restoring. Returns restored blocks.
   */
  public static int sweep(class_3218 level) {
    Footprints book = get(level);
    if (book.ledger.isEmpty()) return 0;
    long now = level.method_8510();
    int restored = 0;
    int handled = 0;
    Iterator<Map.Entry<Long, Entry>> it =
        new ArrayList<>(book.ledger.entrySet()).iterator();
    while (it.hasNext() && handled < SWEEP_MAX) {
      Map.Entry<Long, Entry> e = it.next();
      // Entries that are not yet due, or that lie in unloaded chunks, do not count towards
      // SWEEP_MAX, so one sweep may scan the whole ledger.
      if (!TrailMath.due(now, e.getValue().restoreAt())) continue;
      class_2338 pos = class_2338.method_10092(e.getKey());
      if (!level.method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4)) continue;  // not loaded
      handled++;
      // Only a block that still holds the stamp is restored, but the entry is removed either way.
      if (level.method_8320(pos).method_27852(class_2246.field_10253)) {
        level.method_8652(pos, e.getValue().original(),
            2);
        restored++;
      }
      book.ledger.remove(e.getKey());
    }
    if (handled > 0) book.method_80();
    return restored;
  }

  @Override
  public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
    class_2499 list = new class_2499();
    ledger.forEach((pos, entry) -> {
      class_2487 t = new class_2487();
      t.method_10544("Pos", pos);
      t.method_10566("State", class_2512.method_10686(entry.original()));
      t.method_10544("At", entry.restoreAt());
      list.add(t);
    });
    tag.method_10566("Prints", list);
    return tag;
  }

  private static Footprints load(class_2487 tag, class_7225.class_7874 registries) {
    Footprints book = new Footprints();
    // Tag type 10 selects compound entries.
    for (class_2520 t : tag.method_10554("Prints", 10)) {
      class_2487 c = (class_2487) t;
      class_2680 state = class_2512.method_10681(
          class_7923.field_41175.method_46771(),
          c.method_10562("State"));
      book.ledger.put(c.method_10537("Pos"), new Entry(state, c.method_10537("At")));
    }
    return book;
  }
}

package dev.zendera.colossi.station;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.CallMath;
import dev.zendera.colossi.motion.GuideState;
import dev.zendera.colossi.motion.TerrainProbe;
import dev.zendera.colossi.species.ColossusSpecies;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

/**
 * Handles calls made at a station: a scolopendra is spawned on dry ground
 * behind the calling player and guided to the station. A station serves one
 * call at a time.
 */
public final class CallStation {
  /** How long a call keeps the station busy and the head guided, in ticks. */
  private static final long CALL_TICKS = 6000L;

  /** What a summoning brought about. */
  public enum Result { STARTED, BUSY, DISABLED, NO_SPOT }

  /** station-pos → called head and the moment of the call. */
  private static final Map<Long, Called> BUSY = new HashMap<>();

  private record Called(UUID head, long since) {}

  private CallStation() {}

  public static Result call(class_3218 level, class_3222 player, class_2338 station) {
    if (!ColossiConfig.CALL_STATION_ENABLED.get()) return Result.DISABLED;
    long now = level.method_8510();
    Called busy = BUSY.get(station.method_10063());
    if (busy != null) {
      ColossusEntity coming = ColossusEntity.byId(level, busy.head());
      // A call holds the station only while its head is still found and the call is younger than
      // CALL_TICKS. Otherwise the stale entry is dropped and the new call goes ahead.
      if (coming != null && now - busy.since() < CALL_TICKS) return Result.BUSY;
      BUSY.remove(station.method_10063());
    }
    double wanted = ColossiConfig.CALL_STATION_DISTANCE.get();
    // Distances are tried largest first, and each distance fans through every bearing from
    // straight behind outwards. The first spot that passes wins.
    for (double d : StationMath.distances(wanted)) {
      for (double off : StationMath.TURNS) {
        double[] spot = StationMath.behind(
            player.method_23317(), player.method_23321(), player.method_36454(), d, off);
        class_2338 column = class_2338.method_49637(spot[0], player.method_23318(), spot[1]);
        // A column that is not loaded or fails the second level check is skipped, not treated as
        // failing the whole call.
        if (!level.method_8477(column) || !level.method_37118(column)) continue;
        double ground = TerrainProbe.height(level, spot[0], spot[1]);
        // NaN means no ground was found. The fluid state half a block below the ground height must
        // pass the check, or the next spot is tried.
        if (Double.isNaN(ground)
            || !level.method_8316(class_2338.method_49637(spot[0], ground - 0.5, spot[1]))
                .method_15769()) continue;
        // The first spot that passes decides the result. A failed spawn there returns NO_SPOT
        // without trying further spots.
        return spawn(level, player, station, spot[0], ground, spot[1])
            ? Result.STARTED : Result.NO_SPOT;
      }
    }
    return Result.NO_SPOT;
  }
  /** The actual summoning: place the head, issue the waypoint, blow the whistle. */
  private static boolean spawn(class_3218 level, class_3222 player, class_2338 station,
      double x, double ground, double z) {
    ColossusEntity head = ModEntities.COLOSSUS.get().method_5883(level);
    // If entity creation yields null, the call reports NO_SPOT and the station stays free.
    if (head == null) return false;
    head.setSpecies(ColossusSpecies.SCOLOPENDRA);
    // Adding 0.5 aims at the centre of the station block.
    double tx = station.method_10263() + 0.5;
    double tz = station.method_10260() + 0.5;
    head.method_5808(x, ground, z, StationMath.yawToward(x, z, tx, tz), 0.0F);
    level.method_8649(head);
    ColossusSpecies species = head.species();
    double arrival = CallMath.arrival(
        species == null ? 16.0 : species.footprintRadius(), false);
    head.motion().guideTo(tx, tz, arrival, GuideState.Purpose.CALL, player.method_5667(),
        level.method_8510(), CALL_TICKS);
    // The call is recorded only after a successful spawn, keyed by the packed station position,
    // which keeps it to one call per station.
    BUSY.put(station.method_10063(), new Called(head.method_5667(), level.method_8510()));
    level.method_8396(null, station, ModSounds.TRAIN_WHISTLE.get(),
        class_3419.field_15245, 4.0F, 1.0F);
    return true;
  }
  /** The head called to this station right now, or {@code null}. */
  public static ColossusEntity coming(class_3218 level, class_2338 station) {
    Called called = BUSY.get(station.method_10063());
    // This can return null while the entry remains; the next call at this station or clear()
    // removes it.
    return called == null ? null : ColossusEntity.byId(level, called.head());
  }
  /** Forget all calls. */
  public static void clear() {
    BUSY.clear();
  }
}

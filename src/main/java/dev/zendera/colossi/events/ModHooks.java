package dev.zendera.colossi.events;

import com.mojang.brigadier.CommandDispatcher;

import dev.zendera.colossi.ColossiAdvancements;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.crush.Crusher;
import dev.zendera.colossi.deck.DeckAccounts;
import dev.zendera.colossi.deck.DeckPins;
import dev.zendera.colossi.deck.DeckTemplates;
import dev.zendera.colossi.deck.HullCells;
import dev.zendera.colossi.dredge.Dredger;
import dev.zendera.colossi.ground.LevelLedger;
import dev.zendera.colossi.item.ParachuteHandler;
import dev.zendera.colossi.motion.MembraneSlow;
import dev.zendera.colossi.network.ConsolePackets;
import dev.zendera.colossi.ownership.ChunkLoader;
import dev.zendera.colossi.ownership.DeckProtection;
import dev.zendera.colossi.ownership.NaturalSpawn;
import dev.zendera.colossi.ownership.SlimeBuildGuard;
import dev.zendera.colossi.platform.Network;
import dev.zendera.colossi.spot.BeamLights;
import dev.zendera.colossi.station.CallStation;
import dev.zendera.colossi.trail.Footprints;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2791;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Single place that forwards loader-neutral events into the per-feature subsystems, so a feature
 * is wired up exactly once and the loader entries contain no game logic.
 */
public final class ModHooks {
    private ModHooks() {
    }

    /** Per-level tick: drain the urgent deck queue, and run the slower staggered sweeps. */
    public static void levelTickPost(class_3218 level) {
        // Runs every tick, ahead of the sweeps, so on a deck-sweep tick the urgent queue is
        // already drained when the sweep starts.
        DeckAccounts.tickUrgent(level);

        // Game-time remainders keep the sweeps on separate ticks. A tick at 0 mod 100 is 0 mod 20,
        // and one at 51 mod 100 is 11 mod 20, so neither meets 7, 13 or 17. For example, tick 200
        // runs only the deck sweep, 251 only footprints, 207 only dredge.
        if (level.method_8510() % 100L == 0L) {               // every 100 ticks, the deck account sweep
            DeckAccounts.get(level).sweep(level);
        }
        if (level.method_8510() % 100L == 51L) {               // every 100 ticks, offset, the footprint sweep
            Footprints.sweep(level);
        }
        if (level.method_8510() % 20L == 7L) {                 // once a second, the dredge sweep
            Dredger.sweep(level);
        }
        if (level.method_8510() % 20L == 13L) {                // once a second, the crush sweep
            Crusher.sweep(level);
        }
        if (level.method_8510() % 20L == 17L) {                // once a second, the ground ledger sweep
            LevelLedger.sweep(level);
        }
    }

    /** Server stopped: clear the static feature state so nothing crosses worlds. */
    public static void serverStopped() {
        DeckPins.clear();
        ChunkLoader.clear();
        DeckTemplates.clear();
        HullCells.clear();
        Dredger.clear();
        Crusher.clear();
        BeamLights.clear();
        CallStation.clear();
    }

    /** Block break: deck protection. */
    public static boolean allowBreak(class_3222 player, class_3218 level, class_2338 pos) {
        return DeckProtection.allowBreak(player, level, pos);
    }

    /** Block place: deck protection + slime-floor build guard. */
    public static boolean allowPlace(class_1297 entity, class_1936 level, class_2338 pos) {
        // Short-circuit: the slime guard is asked only when deck protection allows, and both must
        // allow.
        return DeckProtection.allowPlace(entity, level, pos)
                && SlimeBuildGuard.allowPlace(entity, level, pos);
    }

    /** Block use: deck protection + slime-floor build guard. */
    public static boolean allowUse(class_1657 player, class_1937 level, class_2338 clicked,
                                   class_2350 face, class_1799 stack) {
        // Same rule as placing: the slime guard is consulted only after deck protection allows the
        // use.
        return DeckProtection.allowUse(player, level, clicked, face, stack)
                && SlimeBuildGuard.allowUse(player, level, clicked, face, stack);
    }

    /** Chunk load or generation: run the natural-spawn probe. */
    public static void chunkLoaded(class_1936 level, class_2791 chunk, boolean isNewChunk) {
        NaturalSpawn.onChunk(level, chunk, isNewChunk);
    }

    /** Player log-out: clear the player's parachute state. */
    public static void playerLoggedOut(class_3222 player) {
        ParachuteHandler.clear(player);
    }

    /** Custom Brigadier commands. */
    public static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        ColossiCommands.register(dispatcher);
        // Both command sets go into the same dispatcher on every registration pass.
        ColossiCommands.registerPlayerCommands(dispatcher);
    }

    /** Networking packets. */
    public static void registerPackets(Network.Registry registry) {
        ConsolePackets.register(registry);
    }

    /** Per-player tick, pre: membrane slow. */
    public static void playerTickPre(class_1657 player) {
        MembraneSlow.onPlayerTick(player);
    }

    /** Per-player tick, post: server-side parachute and advancement ticks. */
    public static void playerTickPost(class_1657 player) {
        // Client-side players are skipped, so parachute and advancement ticks run only for server
        // players.
        if (player instanceof class_3222 sp) {
            ParachuteHandler.tick(sp);
            ColossiAdvancements.onPlayerTick(sp);
        }
    }

    /** Entity tick, pre: membrane slow. */
    public static void entityTickPre(class_1297 entity) {
        MembraneSlow.onTick(entity);
    }

    /** Entity join: membrane slow tracking. */
    public static void entityJoined(class_1297 entity) {
        MembraneSlow.onJoin(entity);
    }

    /** Entity leave: membrane slow tracking cleanup. */
    public static void entityLeft(class_1297 entity) {
        MembraneSlow.onLeave(entity);
    }

}

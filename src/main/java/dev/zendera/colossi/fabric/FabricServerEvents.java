package dev.zendera.colossi.fabric;

import dev.zendera.colossi.events.ModHooks;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1269;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Wires Fabric API's server lifecycle, tick, block, chunk, entity and command events into the
 * shared {@link ModHooks} surface.
 */
final class FabricServerEvents {
    private FabricServerEvents() {
    }

    static void register() {
        // per-level tick end, followed by the post tick of each player in that level
        ServerTickEvents.END_WORLD_TICK.register(level -> {
            // The level hook runs before the post tick of that level's players. Each player is
            // ticked by the level they are in.
            ModHooks.levelTickPost(level);
            for (class_3222 player : level.method_18456()) ModHooks.playerTickPost(player);
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> ModHooks.serverStopped());

        // restore the persisted chunk tickets as soon as each level loads
        ServerWorldEvents.LOAD.register((server, level) -> FabricChunkTickets.restore(level));

        // block break: only server players in a server level are checked
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) ->
                !(player instanceof class_3222 sp) || !(level instanceof class_3218 l)
                        || ModHooks.allowBreak(sp, l, pos));

        // item use on a block: pass when allowed, fail otherwise
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> ModHooks.allowUse(
                player, level, hit.method_17777(), hit.method_17780(), player.method_5998(hand))
                ? class_1269.field_5811 : class_1269.field_5814);

        // a freshly generated chunk, flagged as new
        ServerChunkEvents.CHUNK_GENERATE.register((level, chunk) -> ModHooks.chunkLoaded(level, chunk, true));

        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> ModHooks.entityJoined(entity));
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> ModHooks.entityLeft(entity));

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                ModHooks.playerLoggedOut(handler.method_32311()));

        // Registries and environment are ignored, so the commands are registered in every
        // environment.
        CommandRegistrationCallback.EVENT.register((dispatcher, registries, environment) ->
                ModHooks.registerCommands(dispatcher));
    }
}

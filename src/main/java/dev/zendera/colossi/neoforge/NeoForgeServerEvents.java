/*
 * Subscribes static handlers on the NeoForge game bus for the colossi mod and forwards each event
 * to ModHooks. Tick, chunk, join, leave, logout, server-stop and command events pass straight
 * through. Break, place and right-click events are canceled when the matching ModHooks allow check
 * returns false. The level-tick, break and logout handlers forward only when the level or player
 * is a class_3218 or class_3222.
 */
package dev.zendera.colossi.neoforge;

import dev.zendera.colossi.events.ModHooks;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Forwards NeoForge game events to the shared hooks.
 */
@EventBusSubscriber(modid = "colossi")
public final class NeoForgeServerEvents {

	private NeoForgeServerEvents() {
	}

	@SubscribeEvent
	public static void levelTick(LevelTickEvent.Post e) {
		// Post fires after the level has ticked; only class_3218 levels reach the hook.
		if (e.getLevel() instanceof class_3218 level) {
			ModHooks.levelTickPost(level);
		}
	}

	@SubscribeEvent
	public static void serverStopped(ServerStoppedEvent e) {
		ModHooks.serverStopped();
	}

	@SubscribeEvent
	public static void breakBlock(BlockEvent.BreakEvent e) {
		// If either the player or the level is not of the checked type, the break goes ahead
		// without asking the hook.
		if (e.getPlayer() instanceof class_3222 p && e.getLevel() instanceof class_3218 l
				&& !ModHooks.allowBreak(p, l, e.getPos())) {
			e.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void placeBlock(BlockEvent.EntityPlaceEvent e) {
		// Placement is not type-narrowed: the event's entity and level go to the hook as they are.
		if (!ModHooks.allowPlace(e.getEntity(), e.getLevel(), e.getPos())) {
			e.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void rightClickBlock(PlayerInteractEvent.RightClickBlock e) {
		// Canceling stops the click from acting on the block or the held item.
		if (!ModHooks.allowUse(e.getEntity(), e.getLevel(), e.getPos(), e.getFace(), e.getItemStack())) {
			e.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void chunkLoad(ChunkEvent.Load e) {
		// isNewChunk tells the hook whether the chunk was just generated rather than loaded from
		// storage.
		ModHooks.chunkLoaded(e.getLevel(), e.getChunk(), e.isNewChunk());
	}

	@SubscribeEvent
	public static void playerTickPre(PlayerTickEvent.Pre e) {
		ModHooks.playerTickPre(e.getEntity());
	}

	@SubscribeEvent
	public static void playerTickPost(PlayerTickEvent.Post e) {
		ModHooks.playerTickPost(e.getEntity());
	}

	@SubscribeEvent
	public static void entityTickPre(EntityTickEvent.Pre e) {
		ModHooks.entityTickPre(e.getEntity());
	}

	@SubscribeEvent
	public static void entityJoin(EntityJoinLevelEvent e) {
		ModHooks.entityJoined(e.getEntity());
	}

	@SubscribeEvent
	public static void entityLeave(EntityLeaveLevelEvent e) {
		ModHooks.entityLeft(e.getEntity());
	}

	@SubscribeEvent
	public static void playerLoggedOut(PlayerEvent.PlayerLoggedOutEvent e) {
		if (e.getEntity() instanceof class_3222 sp) {
			ModHooks.playerLoggedOut(sp);
		}
	}

	@SubscribeEvent
	public static void registerCommands(RegisterCommandsEvent e) {
		ModHooks.registerCommands(e.getDispatcher());
	}
}

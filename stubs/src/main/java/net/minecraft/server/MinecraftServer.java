// Stand-in for Minecraft's MinecraftServer: holds the levels by dimension key (overworld first), the players, the
// tick counter, the command manager and the queued tasks; tick() advances the game by one tick. The loader events of
// level load, level tick end (with Sable's physics tick) and server stop fire here.
package net.minecraft.server;

import dev.ryanhcode.sable.platform.SableEventPlatform;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3324;
import net.minecraft.class_3485;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_9383;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class MinecraftServer {
    private final Map<class_5321<class_1937>, class_3218> levels = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();
    private final class_5455 registryManager;
    private final class_3300 resourceManager = new class_3300(class_3264.field_14190);
    private final class_3485 structureTemplateManager = new class_3485(resourceManager);
    private final class_2989 advancementLoader = new class_2989();
    private final class_9383 reloadableRegistries = new class_9383();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int ticks;
    private boolean running = true;

    /** A server over these registries (the built-in ones and the data-driven ones loaded at start). */
    public MinecraftServer(class_5455 registryManager) {
        this.registryManager = registryManager;
    }

    /** Adds (loads) a level under its dimension key; the overworld is added first. */
    public void addLevel(class_3218 level) {
        levels.put(level.method_27983(), level);
        ServerWorldEvents.LOAD.invoker().onWorldLoad(this, level);
    }

    public class_3218 method_30002() {
        return levels.get(class_1937.field_25179);
    }

    public Iterable<class_3218> method_3738() {
        return levels.values();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** The server's own command source: in the overworld at the origin, with full permission. */
    public class_2168 method_3739() {
        return new class_2168(this, method_30002(), class_243.field_1353, new class_241(0, 0), 4, null);
    }

    public class_5455 method_30611() {
        return registryManager;
    }

    public class_3300 method_34864() {
        return resourceManager;
    }

    public class_3485 method_27727() {
        return structureTemplateManager;
    }

    public class_2989 method_3851() {
        return advancementLoader;
    }

    public class_9383 method_58576() {
        return reloadableRegistries;
    }

    public int method_3780() {
        return ticks;
    }

    /** Queues a task to run on the server thread at the start of the next tick. */
    public void method_18858(Runnable task) {
        tasks.add(task);
    }

    public boolean method_3806() {
        return running;
    }

    /** Stops the server: every player is disconnected, then the stopped events fire. */
    public void method_3747(boolean waitForShutdown) {
        if (!running) return;
        running = false;
        for (class_3222 player : List.copyOf(playerManager.method_14571())) playerManager.method_14611(player);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    /** One game tick: runs the queued tasks, then ticks every level, each followed by its tick-end events and physics step. */
    public void tick() {
        ticks++;
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        for (class_3218 level : List.copyOf(levels.values())) {
            level.method_18765(() -> true);
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(level);
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
            SableEventPlatform.INSTANCE.physicsTick(level);
        }
    }
}

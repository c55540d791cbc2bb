// Stand-in for Minecraft's ServerWorld (intermediary class_3218): a server level of a MinecraftServer. Adds its players,
// chunk tickets (class_3215), saved data (class_26) and the server tick (method_18765): time, newly loaded chunks,
// due scheduled block ticks, block-entity tickers and entity ticks (class_1297.method_5773), in that order. The loader
// events of entity join/leave, chunk load/generation and entity tick fire here.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_3215 chunkManager = new class_3215();
    private final class_26 persistentStates;
    private final Set<Long> loadedBefore = new HashSet<>(), everLoaded = new HashSet<>();

    /** savedData: the level's saved data by name, read on first use and written back by method_17983().method_125(). */
    public class_3218(MinecraftServer server, class_5321<class_1937> key, class_5455 registries, Map<String, class_2487> savedData) {
        super(key, registries, false);
        this.server = server;
        this.persistentStates = new class_26(savedData, registries);
    }

    public class_3218(MinecraftServer server, class_5321<class_1937> key, class_5455 registries) {
        this(server, key, registries, new HashMap<>());
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public List<class_3222> method_18456() {
        List<class_3222> out = new ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_3222 p && !p.method_31481()) out.add(p);
        return out;
    }

    public class_1297 method_14190(UUID uuid) {
        for (class_1297 e : entities) if (e.method_5667().equals(uuid)) return e;
        return null;
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        if (!super.method_8649(entity)) return false;
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity));
        return true;
    }

    @Override
    void entityRemoved(class_1297 entity) {
        if (!entities.remove(entity)) return;
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity));
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    public class_26 method_17983() {
        return persistentStates;
    }

    @Override
    public boolean method_8393(int chunkX, int chunkZ) {
        return super.method_8393(chunkX, chunkZ) || chunkManager.holds(chunkX, chunkZ);
    }

    /** Whether entities at pos are ticked: its chunk is loaded. */
    public boolean method_37118(class_2338 pos) {
        // Only loading is checked here; vanilla also needs the chunk at entity-ticking level, so
        // loaded edge chunks that are not entity-ticking pass here.
        return method_8477(pos);
    }

    public int method_14199(class_2394 effect, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particle(effect, x, y, z, dx, dy, dz, count, speed));
        // Returns count here; vanilla returns how many players were sent the particles, which is 0
        // when none is near.
        return count;
    }

    public class_8109 method_48963() {
        return new class_8109(method_30349());
    }

    /** One server tick. */
    public void method_18765(BooleanSupplier keepTicking) {
        time++;
        timeOfDay++;
        loadChunks();
        List<Object[]> due = new ArrayList<>();
        for (Object[] t : List.copyOf(scheduled)) {
            if ((long) t[2] <= time && method_8477((class_2338) t[0])) {
                scheduled.remove(t);
                due.add(t);
            }
        }
        for (Object[] t : due) {
            class_2338 pos = (class_2338) t[0];
            class_2680 state = method_8320(pos);
            if (state.method_26204() == t[1]) state.method_26204().method_9588(state, this, pos, field_9229);
        }
        // Block entities tick before entities here; vanilla ServerWorld ticks entities first.
        for (class_2586 be : List.copyOf(blockEntities.values())) {
            if (!be.removed && method_8477(be.field_11867)) tickBlockEntity(be);
        }
        for (class_1297 e : List.copyOf(entities)) {
            if (e.method_31481() || !method_8477(e.method_24515())) continue;
            // Only Pre is posted and its cancellation is ignored; NeoForge also posts Post and
            // skips the tick when Pre is cancelled.
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e));
            e.method_5773();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends class_2586> void tickBlockEntity(T be) {
        class_2680 state = be.method_11010();
        if (state.method_26204() instanceof class_2343 provider) {
            class_5558<T> ticker = provider.method_31645(this, state, (class_2591<T>) be.type);
            if (ticker != null) ticker.method_31662(this, be.field_11867, state, be);
        }
    }

    /** Finds the chunks that became loaded since the last tick and reports each through chunkLoaded. */
    private void loadChunks() {
        Set<Long> now = new HashSet<>(touchedChunks);
        for (class_1297 e : entities) {
            if (!(e instanceof class_1657) || e.method_31481()) continue;
            class_243 at = e.worldPos();
            int cx = class_3532.method_15357(at.field_1352) >> 4, cz = class_3532.method_15357(at.field_1350) >> 4;
            for (int dx = -VIEW; dx <= VIEW; dx++) for (int dz = -VIEW; dz <= VIEW; dz++) now.add(class_1923.method_8331(cx + dx, cz + dz));
        }
        for (long c : now) {
            if (!loadedBefore.contains(c)) chunkLoaded(new class_2791(new class_1923(c)), everLoaded.add(c));
        }
        loadedBefore.clear();
        loadedBefore.addAll(now);
    }

    /** A chunk became loaded (isNew: for the first time in this level, i.e. generated). */
    protected void chunkLoaded(class_2791 chunk, boolean isNew) {
        // Fabric CHUNK_LOAD is never invoked here, only CHUNK_GENERATE on a chunk's first load.
        if (isNew) ServerChunkEvents.CHUNK_GENERATE.invoker().onChunkGenerate(this, chunk);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(this, chunk, isNew));
    }
}

// Stand-in for Minecraft's ClientWorld (intermediary class_638): the client's level. In this one-process stand-in it
// mirrors the server level it is made over: blocks, block entities, heights, loaded chunks, entities, time and weather
// are read live from that level (the client sees the server's own entity objects, so nothing is synced by packets).
// Particles go to the client's particle manager and sounds to its sound manager, where they are recorded.
// The client entity load/unload events fire when the client first sees an entity and when it is gone (sync).
package net.minecraft;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public class class_638 extends class_1937 {
    private final class_3218 server;
    private final Set<class_1297> seen = new HashSet<>();

    public class_638(class_3218 server) {
        super(server.method_27983(), server.method_30349(), true);
        this.server = server;
    }

    /** Catches up with the server level's entities, as the spawn and remove packets would. */
    public void sync() {
        Set<class_1297> now = new HashSet<>(server.entities);
        for (class_1297 e : List.copyOf(server.entities)) {
            if (!seen.add(e)) continue;
            ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(e, this);
            NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(e));
        }
        for (class_1297 e : List.copyOf(seen)) {
            if (now.contains(e)) continue;
            seen.remove(e);
            ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(e, this);
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e));
        }
    }

    /** The entities to draw. */
    public Iterable<class_1297> method_18112() {
        return List.copyOf(server.entities);
    }

    /** The block entities to draw. */
    public List<class_2586> blockEntities() {
        return List.copyOf(server.blockEntities.values());
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return server.method_8320(pos);
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return server.method_8321(pos);
    }

    @Override
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        return server.method_8624(type, x, z);
    }

    @Override
    public class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
        return server.method_8598(type, pos);
    }

    @Override
    public boolean method_8393(int chunkX, int chunkZ) {
        return server.method_8393(chunkX, chunkZ);
    }

    @Override
    public class_1297 method_8469(int id) {
        return server.method_8469(id);
    }

    @Override
    public long method_8510() {
        return server.method_8510();
    }

    @Override
    public long method_8532() {
        return server.method_8532();
    }

    @Override
    public float method_8442(float partial) {
        return server.method_8442(partial);
    }

    @Override
    public float method_8430(float partial) {
        return server.method_8430(partial);
    }

    @Override
    public float method_8478(float partial) {
        return server.method_8478(partial);
    }

    @Override
    public void method_8406(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        class_310.method_1551().field_1713.method_3056(effect, x, y, z, vx, vy, vz);
    }

    @Override
    public void method_8494(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        method_8406(effect, x, y, z, vx, vy, vz);
    }

    @Override
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch,
                            boolean useDistance) {
        class_310.method_1551().method_1483().method_4873(new class_1109(sound, category, volume, pitch, x, y, z, false));
    }
}

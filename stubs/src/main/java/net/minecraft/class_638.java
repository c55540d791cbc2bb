// Stand-in for Minecraft's ClientWorld (intermediary class_638): the client's level. In this one-process stand-in it
// mirrors the server level it is made over: blocks, block entities, heights, loaded chunks, time and weather are read
// live from that level. Entities are the client's own: each sync makes a twin of every new server entity with its
// type's factory in this level (same network id and UUID; the server player's twin is the client player), brings the
// twins in step as the tracker packets would (synced data, name, velocity, on-ground, riding, position and rotation),
// ticks them as client entities and removes those whose server entity is gone.
// Particles go to the client's particle manager and sounds to its sound manager, where they are recorded.
// The client entity load/unload events fire when a twin joins and leaves this level.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public class class_638 extends class_1937 {
    private final class_3218 server;
    /** Each server entity the client sees, with its client twin. */
    private final Map<class_1297, class_1297> twins = new LinkedHashMap<>();

    public class_638(class_3218 server) {
        super(server.method_27983(), server.method_30349(), true);
        this.server = server;
    }

    /** The server level this client level shows (Sable's client lookups resolve to its sub-levels). */
    public class_3218 serverLevel() {
        return server;
    }

    /** Catches up with the server level's entities, as the spawn, tracker and remove packets would, and ticks the twins. */
    public void sync() {
        class_746 player = class_310.method_1551().field_1724;
        for (class_1297 e : List.copyOf(server.entities)) {
            if (twins.containsKey(e) || e.method_31481()) continue;
            class_1297 twin = player != null && player.mirrored == e ? player : e.method_5864().method_5883(this);
            if (twin == null) continue;
            twin.method_5838(e.method_5628());
            twin.method_5826(e.method_5667());
            place(e, twin);
            twins.put(e, twin);
            entities.add(twin);
            ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(twin, this);
            NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(twin));
        }
        for (Map.Entry<class_1297, class_1297> t : List.copyOf(twins.entrySet())) {
            class_1297 e = t.getKey(), twin = t.getValue();
            if (!e.method_31481() && server.entities.contains(e)) continue;
            twins.remove(e);
            ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(twin, this);
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(twin));
            twin.method_5650(class_1297.class_5529.field_26999);
        }
        for (Map.Entry<class_1297, class_1297> t : List.copyOf(twins.entrySet())) {
            class_1297 e = t.getKey(), twin = t.getValue();
            class_1297 vehicle = e.method_5854() == null ? null : twins.get(e.method_5854());
            if (vehicle == null) twin.method_5848();
            else if (twin.method_5854() != vehicle) twin.method_5873(vehicle, true);
            if (twin instanceof class_746 || twin.method_31481()) continue; // the client player catches up in its own tick
            twin.method_5841().takeValues(e.method_5841());
            twin.method_5665(e.method_5797());
            twin.method_18799(e.method_18798());
            twin.method_24830(e.method_24828());
            place(e, twin);
            twin.method_5773();
            place(e, twin); // the client's interpolation lands where the server has it
        }
    }

    private static void place(class_1297 from, class_1297 to) {
        to.method_5814(from.method_23317(), from.method_23318(), from.method_23321());
        to.method_36456(from.method_36454());
        to.method_36457(from.method_36455());
        to.field_5982 = from.field_5982;
        to.field_6004 = from.field_6004;
        to.field_6014 = from.field_6014;
        to.field_6036 = from.field_6036;
        to.field_5969 = from.field_5969;
        to.field_6038 = from.field_6038;
        to.field_5971 = from.field_5971;
        to.field_5989 = from.field_5989;
    }

    @Override
    void entityRemoved(class_1297 entity) {
        entities.remove(entity);
    }

    /** The entities to draw. */
    public Iterable<class_1297> method_18112() {
        return List.copyOf(entities);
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

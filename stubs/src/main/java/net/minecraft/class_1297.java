// Stand-in for Minecraft's Entity (intermediary class_1297): position, rotation, motion, synced data, passengers, NBT.
// Distances between entities are taken where they stand in the world (an entity in a Sable plot, where its pose puts it).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import dev.ryanhcode.sable.Sable;
import net.minecraft.server.MinecraftServer;

/**
 * Tick only copies the current position and angles into the previous ones, ages the entity, counts
 * fire down, reads the ground from the block beneath and re-seats the entity on its vehicle;
 * velocity is stored and saved but never moves the entity.
 */
public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final class_1299<?> type;
    private final class_1937 world;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final class_2945 field_6011;
    public int field_6012;
    public boolean field_5960;
    public boolean field_5985;
    public boolean field_6037;
    public float field_6017;
    public int fireTicks;
    private double x, y, z;
    public double field_6014, field_6036, field_5969;
    public double field_6038, field_5971, field_5989;
    private float yaw, pitch;
    public float field_5982, field_6004;
    private class_243 velocity = class_243.field_1353;
    private class_238 box;
    private boolean onGround, noGravity, invulnerable, sneaking;
    private class_2561 customName;
    private class_5529 removal;
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        method_5693(builder);
        this.field_6011 = builder.method_56914();
        method_5814(0, 0, 0);
    }

    protected abstract void method_5693(class_2945.class_9222 builder);

    protected abstract void method_5749(class_2487 tag);

    protected abstract void method_5652(class_2487 tag);

    // -- tick ---------------------------------------------------------------

    public void method_5773() {
        field_6014 = field_6038 = x;
        field_6036 = field_5971 = y;
        field_5969 = field_5989 = z;
        field_5982 = yaw;
        field_6004 = pitch;
        field_6012++;
        if (fireTicks > 0) fireTicks--;
        if (!field_5960) {
            // Ground contact means the block just below the feet is not air and holds no fluid,
            // checked only while field_5960 is off; Minecraft instead sets it from vertical
            // collision while the entity moves.
            class_2680 below = world.method_8320(class_2338.method_49637(x, y - 0.01, z));
            onGround = !below.method_26215() && below.method_26227().method_15769();
        }
        if (vehicle != null) vehicle.method_5865(this);
    }

    // -- identity -----------------------------------------------------------

    public class_1299<?> method_5864() { return type; }

    public int method_5628() { return id; }

    public void method_5838(int id) { this.id = id; }

    public UUID method_5667() { return uuid; }

    public void method_5826(UUID uuid) { this.uuid = uuid; }

    public String method_5845() { return uuid.toString(); }

    public class_2945 method_5841() { return field_6011; }

    public class_1937 method_37908() { return world; }

    public MinecraftServer method_5682() { return world.method_8503(); }

    public class_5819 method_59922() { return world.method_8409(); }

    // -- position and rotation -------------------------------------------------

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    /**
     * Eyes sit at 0.85 of the height for every type, so a 1.8-tall player looks from 1.53 above
     * its feet, where Minecraft uses 1.62.
     */
    public double method_23320() { return y + method_17682() * 0.85; }

    public class_243 method_19538() { return new class_243(x, y, z); }

    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }

    public class_1923 method_31476() { return new class_1923(method_24515()); }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    public void method_36456(float yaw) { this.yaw = yaw; }

    public void method_36457(float pitch) { this.pitch = pitch; }

    public float method_5705(float partial) { return partial == 1.0F ? yaw : class_3532.method_16439(partial, field_5982, yaw); }

    public float method_5695(float partial) { return partial == 1.0F ? pitch : class_3532.method_16439(partial, field_6004, pitch); }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        double w = method_17681() / 2.0;
        box = new class_238(x - w, y, z - w, x + w, y + method_17682(), z + w);
    }

    /** Moves and turns the entity at once, resetting the previous position (no interpolation). */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.yaw = field_5982 = yaw;
        this.pitch = field_6004 = pitch;
        field_6014 = field_6038 = x;
        field_6036 = field_5971 = y;
        field_5969 = field_5989 = z;
    }

    public float method_17681() { return type.method_17685().comp_2185(); }

    public float method_17682() { return type.method_17685().comp_2186(); }

    public class_238 method_5829() { return box; }

    public class_238 method_5830() { return box; }

    public class_243 method_31166(float partial) {
        return new class_243(class_3532.method_16436(partial, field_6014, x), class_3532.method_16436(partial, field_6036, y),
                class_3532.method_16436(partial, field_5969, z));
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5707(class_243 pos) { return method_5649(pos.field_1352, pos.field_1351, pos.field_1350); }

    public double method_5858(class_1297 other) { return worldPos().method_1025(other.worldPos()); }

    /** Where this entity stands in the world: Sable carries what stands in a sub-level's plot along with it. */
    class_243 worldPos() { return Sable.HELPER.projectOutOfSubLevel(world, method_19538()); }

    public float method_5739(class_1297 other) { return (float) Math.sqrt(method_5858(other)); }

    // -- motion and state -----------------------------------------------------

    public class_243 method_18798() { return velocity; }

    public void method_18799(class_243 velocity) { this.velocity = velocity; }

    public boolean method_24828() { return onGround; }

    public void method_24830(boolean onGround) { this.onGround = onGround; }

    public boolean method_5799() {
        // Only the fluid in the one block holding the position counts, not every block the
        // bounding box overlaps, as Minecraft checks it.
        class_3610 fluid = world.method_8316(method_24515());
        return !fluid.method_15769() && !fluid.method_15767(class_3486.field_15518);
    }

    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }

    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean method_7325() { return false; }

    public boolean method_5715() { return sneaking; }

    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }

    public boolean method_5687(int level) { return false; }

    public boolean method_5805() { return removal == null; }

    public boolean method_5863() { return false; }

    public boolean method_30948() { return false; }

    public boolean method_5810() { return false; }

    public boolean method_5732() { return true; }

    /** Whether the entity is written with its chunk: not once removed for good, nor while riding. */
    public boolean method_31746() { return (removal == null || removal.method_31487()) && vehicle == null; }

    public boolean method_5698(class_1297 attacker) { return false; }

    public class_3619 method_5657() { return class_3619.field_15974; }

    public boolean method_5640(double distanceSqr) {
        double reach = (method_17681() * 2 + method_17682()) / 3.0 * 64.0;
        return distanceSqr < reach * reach;
    }

    public void method_5711(byte status) { }

    // -- damage ---------------------------------------------------------------

    public boolean method_5679(class_1282 source) { return invulnerable; }

    public boolean method_5643(class_1282 source, float amount) { return false; }

    /** Sets the entity burning; nothing spreads or hurts here, the ticks only count down. */
    public void method_5639(float seconds) { fireTicks = Math.max(fireTicks, (int) (seconds * 20)); }

    // -- names ----------------------------------------------------------------

    public class_2561 method_5797() { return customName; }

    public boolean method_16914() { return customName != null; }

    public void method_5665(class_2561 name) { customName = name; }

    public class_2561 method_5477() { return customName != null ? customName : class_2561.method_43471(type.method_5882()); }

    public class_2561 method_5476() { return method_5477(); }

    // -- removal --------------------------------------------------------------

    public void method_5650(class_5529 reason) {
        if (removal != null) return;
        removal = reason;
        method_5772();
        method_5848();
        world.entityRemoved(this);
    }

    public void method_31472() { method_5650(class_5529.field_26999); }

    public boolean method_31481() { return removal != null; }

    // -- riding ---------------------------------------------------------------

    public boolean method_5873(class_1297 vehicle, boolean force) {
        // Only mounting itself or its current vehicle is turned away; nothing stops an entity from
        // mounting one that already rides it, directly or further down the chain, which Minecraft
        // refuses.
        if (vehicle == this || this.vehicle == vehicle) return false;
        if (!force && !vehicle.method_5818(this)) return false;
        method_5848();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.method_5865(this);
        return true;
    }

    public void method_5848() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    public void method_5772() {
        for (class_1297 p : List.copyOf(passengers)) p.method_5848();
    }

    protected boolean method_5818(class_1297 passenger) { return passengers.isEmpty(); }

    public List<class_1297> method_5685() { return List.copyOf(passengers); }

    public class_1297 method_31483() { return passengers.isEmpty() ? null : passengers.get(0); }

    public class_1297 method_5854() { return vehicle; }

    public boolean method_5765() { return vehicle != null; }

    public boolean method_5782() { return !passengers.isEmpty(); }

    /** Places a passenger at this entity's position plus its attachment point. */
    public void method_5865(class_1297 passenger) {
        class_243 at = method_52533(passenger, type.method_17685(), 1.0F);
        passenger.method_5814(x + at.field_1352, y + at.field_1351, z + at.field_1350);
    }

    protected class_243 method_52533(class_1297 passenger, class_4048 dimensions, float scale) {
        return new class_243(0.0, dimensions.comp_2186() * scale, 0.0);
    }

    public class_1269 method_5688(class_1657 player, class_1268 hand) { return class_1269.field_5811; }

    // -- NBT ------------------------------------------------------------------

    public class_2487 method_5647(class_2487 tag) {
        // Keys are flat X, Y, Z, MotionX/Y/Z, Yaw, Pitch and Age, not Minecraft's Pos, Motion and
        // Rotation lists, so only tags written by this stub read back; fire ticks and the custom
        // name are not saved.
        tag.method_10549("X", x);
        tag.method_10549("Y", y);
        tag.method_10549("Z", z);
        tag.method_10549("MotionX", velocity.field_1352);
        tag.method_10549("MotionY", velocity.field_1351);
        tag.method_10549("MotionZ", velocity.field_1350);
        tag.method_10548("Yaw", yaw);
        tag.method_10548("Pitch", pitch);
        tag.method_25927("UUID", uuid);
        tag.method_10569("Age", field_6012);
        tag.method_10556("NoGravity", noGravity);
        tag.method_10556("Invulnerable", invulnerable);
        tag.method_10556("OnGround", onGround);
        method_5652(tag);
        return tag;
    }

    public void method_5651(class_2487 tag) {
        method_5808(tag.method_10574("X"), tag.method_10574("Y"), tag.method_10574("Z"),
                tag.method_10583("Yaw"), tag.method_10583("Pitch"));
        velocity = new class_243(tag.method_10574("MotionX"), tag.method_10574("MotionY"), tag.method_10574("MotionZ"));
        if (tag.method_25928("UUID")) uuid = tag.method_25926("UUID");
        field_6012 = tag.method_10550("Age");
        noGravity = tag.method_10577("NoGravity");
        invulnerable = tag.method_10577("Invulnerable");
        onGround = tag.method_10577("OnGround");
        method_5749(tag);
    }

    /** Why an entity left its level. */
    public enum class_5529 {
        field_26998(true, false),
        field_26999(true, false),
        field_27000(false, true),
        field_27001(false, false),
        field_27002(false, false);

        private final boolean destroy, save;

        class_5529(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean method_31486() { return destroy; }

        public boolean method_31487() { return save; }
    }
}

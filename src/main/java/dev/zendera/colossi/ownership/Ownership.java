/*
 * Holds one colossus' control state: owner id and name, per-player trusted permissions, chunk
 * loading, a display name and lift access, all written under the Ownership compound. Permission
 * questions go to OwnershipRules, using the wild, owner and trusted-flag facts computed here.
 * claim() and release() both clear the trusted list. load() starts from release(), so anything
 * missing from the tag reads as a wild default.
 */
package dev.zendera.colossi.ownership;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;

/**
 * Who controls a colossus. A null owner means wild. Saved in the entity's data.
 */
public final class Ownership {
    private static final String TAG = "Ownership";

    private UUID owner;
    private String ownerName = "";
    /**
     * Pairs the last given player name with the permissions granted to that player.
     */
    public record Trusted(String name, EnumSet<Permission> flags) {}
    /**
     * Insertion order is kept, so save() writes and load() restores entries in the same order.
     */
    private final Map<UUID, Trusted> trusted = new LinkedHashMap<>();

    private boolean chunkLoading;
    private String name = "";
    private LiftAccess liftAccess = LiftAccess.EVERYONE;

    public boolean wild() { return owner == null; }

    public UUID owner() { return owner; }

    public String ownerName() { return ownerName; }

    public boolean isOwner(UUID player) { return owner != null && owner.equals(player); }

    /**
     * Claiming keeps the current name and lift access but clears trust and switches chunk loading
     * on.
     */
    public void claim(UUID player, String playerName) {
        this.owner = player;
        this.ownerName = playerName;
        this.trusted.clear();
        this.chunkLoading = true;
    }

    /** Release ownership back to wild and reset all owner settings. */
    public void release() {
        this.owner = null;
        this.ownerName = "";
        this.trusted.clear();
        this.chunkLoading = false;
        this.name = "";
        this.liftAccess = LiftAccess.EVERYONE;
    }

    public Set<Permission> permissionsOf(UUID player) {
        Trusted entry = trusted.get(player);
        // A trusted player's own flag set is returned, not a copy; unknown players get a fresh
        // empty set.
        return entry == null ? EnumSet.noneOf(Permission.class) : entry.flags();
    }

    public Map<UUID, Trusted> trusted() { return trusted; }

    public void setPermission(UUID player, String playerName, Permission permission, boolean granted) {
        // Works on a fresh copy of the flags and removes the entry once no flag remains; the
        // stored name is replaced on every call.
        EnumSet<Permission> flags = EnumSet.noneOf(Permission.class);
        Trusted old = trusted.get(player);
        if (old != null) flags.addAll(old.flags());
        if (granted) flags.add(permission); else flags.remove(permission);
        if (flags.isEmpty()) trusted.remove(player);
        else trusted.put(player, new Trusted(playerName, flags));
    }

    public boolean allows(UUID player, boolean operator, Permission requested) {
        return OwnershipRules.allows(wild(), isOwner(player), operator, permissionsOf(player), requested);
    }

    public LiftAccess liftAccess() { return liftAccess; }

    public void setLiftAccess(LiftAccess access) { liftAccess = access; }

    public boolean mayUseLift(UUID player, boolean operator) {
        return OwnershipRules.mayRide(liftAccess, wild(), isOwner(player), operator, permissionsOf(player));
    }

    public boolean chunkLoading() { return chunkLoading; }

    public void setChunkLoading(boolean on) { chunkLoading = on; }

    public String name() { return name; }

    /**
     * Names longer than 32 characters keep their first 32; a null name throws on length().
     */
    public void setName(String name) { this.name = name.length() > 32 ? name.substring(0, 32) : name; }

    public void save(class_2487 tag) {
        class_2487 t = new class_2487();
        if (owner != null) {
            t.method_25927("Owner", owner);
            t.method_10582("OwnerName", ownerName);
        }
        class_2499 list = new class_2499();
        trusted.forEach((id, trustedEntry) -> {
            class_2487 entry = new class_2487();
            entry.method_25927("Id", id);
            entry.method_10582("Name", trustedEntry.name());
            int bits = 0;
            // Each permission sets the bit at its ordinal, so ordinals 0 and 2 give 5; reordering
            // Permission changes what saved flags mean.
            for (Permission p : trustedEntry.flags()) bits |= 1 << p.ordinal();
            entry.method_10569("Flags", bits);
            list.add(entry);
        });
        t.method_10566("Trusted", list);
        t.method_10556("ChunkLoading", chunkLoading);
        t.method_10582("Name", name);
        // Saved as an ordinal and read back through byOrdinal, which maps unknown values to
        // EVERYONE.
        t.method_10569("LiftAccess", liftAccess.ordinal());
        tag.method_10566(TAG, t);
    }

    public void load(class_2487 tag) {
        release();
        // 10 = compound tag type
        if (!tag.method_10573(TAG, 10)) return;
        class_2487 t = tag.method_10562(TAG);
        if (t.method_25928("Owner")) {
            owner = t.method_25926("Owner");
            ownerName = t.method_10558("OwnerName");
        }
        for (class_2520 element : t.method_10554("Trusted", 10)) {
            class_2487 entry = (class_2487) element;
            EnumSet<Permission> flags = EnumSet.noneOf(Permission.class);
            int bits = entry.method_10550("Flags");
            for (Permission p : Permission.values()) if ((bits & (1 << p.ordinal())) != 0) flags.add(p);
            trusted.put(entry.method_25926("Id"), new Trusted(entry.method_10558("Name"), flags));
        }
        chunkLoading = t.method_10577("ChunkLoading");
        name = t.method_10558("Name");
        liftAccess = t.method_10545("LiftAccess") ? LiftAccess.byOrdinal(t.method_10550("LiftAccess")) : LiftAccess.EVERYONE;
    }
}

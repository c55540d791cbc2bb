/*
 * An invisible seat that turns a rider's controls into colossus steering. bind stores the colossus
 * UUID for server lookups and syncs its network id for the client. Each server tick with a player
 * aboard checks that the colossus exists and that the player has STEER. It then forwards the
 * movement input and the game time, and turns the jump key into a single jump per press. A seat
 * with no rider removes itself once it is older than WAIT_FOR_RIDER ticks.
 */
package dev.zendera.colossi.entity;

import dev.zendera.colossi.ownership.OwnershipService;
import dev.zendera.colossi.ownership.Permission;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3619;

public class HelmSeat extends class_1297 {
    public static final double SEAT_HEIGHT = 0.1;
    public static final double BEHIND_WHEEL = 1.2;
    private static final int WAIT_FOR_RIDER = 40;
    private static final class_2940<Integer> COLOSSUS_ID =
            class_2945.method_12791(HelmSeat.class, class_2943.field_13327);

    private UUID colossus;
    private boolean jumpHeld;
    /**
     * Stays at Long.MIN_VALUE until the first jump press is recorded.
     */
    private long lastJumpEdge = Long.MIN_VALUE;

    public HelmSeat(class_1299<?> type, class_1937 level) {
        super(type, level);
        this.field_5960 = true;
        this.method_5875(true);
        this.method_5684(true);
    }

    public void bind(ColossusEntity c) {
        colossus = c.method_5667();
        // The synced network id defaults to -1, which colossusId returns while the seat is
        // unbound.
        field_6011.method_12778(COLOSSUS_ID, c.method_5628());
    }

    public ColossusEntity colossus(class_3218 level) {
        return colossus == null ? null : ColossusEntity.byId(level, colossus);
    }

    public int colossusId() { return field_6011.method_12789(COLOSSUS_ID); }

    @Override
    protected void method_5693(class_2945.class_9222 b) { b.method_56912(COLOSSUS_ID, -1); }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236) return;
        class_3218 server = (class_3218) method_37908();
        class_1297 rider = method_31483();
        if (rider instanceof class_1657 p) {
            ColossusEntity c = colossus == null ? null : ColossusEntity.byId(server, colossus);
            // A missing or removed colossus makes the seat remove itself.
            if (c == null || c.method_31481()) {
                method_31472();
                return;
            }
            // Without STEER permission, method_5848 is called on the rider and the tick ends
            // before any input reaches the colossus.
            if (p instanceof class_3222 sp
                    && !OwnershipService.can(c, sp, Permission.STEER)) {
                p.method_5848();
                return;
            }
            c.motion().helm(server.method_8510(), p.field_6250, p.field_6212, p.method_5667());
            boolean jump = p.field_6282;
            // Only a tick where the key goes from released to held triggers helmJump, so holding
            // jump for many ticks gives one jump.
            if (jump && !jumpHeld) {
                lastJumpEdge = server.method_8510();
                c.motion().helmJump(lastJumpEdge);
            }
            jumpHeld = jump;
        } else if (field_6012 > WAIT_FOR_RIDER) {
            method_31472(); // nobody took the wheel
        }
    }

    @Override
    protected boolean method_5818(class_1297 passenger) {
        // Takes only players, and only while the seat is empty, so there is one helmsman at a
        // time.
        return passenger instanceof class_1657 && method_5685().isEmpty();
    }

    @Override public boolean method_31746() { return false; }
    @Override protected void method_5749(class_2487 tag) { }
    @Override protected void method_5652(class_2487 tag) { }
    @Override public boolean method_5863() { return false; }
    @Override public boolean method_30948() { return false; }
    @Override public boolean method_5810() { return false; }
    @Override public boolean method_5732() { return false; }
    @Override public class_3619 method_5657() { return class_3619.field_15975; }
}

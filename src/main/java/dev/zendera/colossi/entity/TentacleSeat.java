/*
 * Carries a colossus UUID, accepts a passenger only while it has none, places riders at its
 * origin, hands player interaction on the server to that colossus's tentacleLift().board, and
 * discards itself on any tick where the UUID is null or no longer resolves through
 * ColossusEntity.byId.
 */
package dev.zendera.colossi.entity;

import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4048;

/**
 * Clickable seat on a colossus tentacle. Interacting with it boards the player
 * through the colossus's tentacle lift; the seat removes itself once its
 * colossus is gone.
 */
public class TentacleSeat extends class_1297 {

    /**
     * Set by whoever creates the seat; while it is null the seat discards itself on its next tick.
     */
    public UUID colossus;

    public TentacleSeat(class_1299<?> type, class_1937 level) {
        super(type, level);
        this.field_5960 = true;
        this.method_5875(true);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {}

    @Override
    protected void method_5749(class_2487 tag) {}

    /**
     * Neither tag method reads or writes colossus.
     */
    @Override
    protected void method_5652(class_2487 tag) {}

    @Override
    public boolean method_5863() {
        return true;
    }

    @Override
    public boolean method_30948() {
        return false;
    }

    @Override
    public boolean method_5810() {
        return false;
    }

    @Override
    public boolean method_31746() {
        return false;
    }

    @Override
    protected boolean method_5818(class_1297 passenger) {
        // Accepts a passenger only while method_5685() is empty.
        return this.method_5685().isEmpty();
    }

    // Riders sit at the seat's origin.
    @Override
    protected class_243 method_52533(class_1297 passenger, class_4048 dimensions, float scale) {
        return class_243.field_1353;
    }

    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        // Acts only in a class_3218 level, for a class_3222 player and a known colossus; otherwise
        // the click does nothing.
        if (this.method_37908() instanceof class_3218 level && player instanceof class_3222 sp && colossus != null) {
            ColossusEntity c = ColossusEntity.byId(level, colossus);
            if (c != null) c.tentacleLift().board(level, c, sp);
        }
        // The result depends only on field_9236, not on whether boarding happened.
        return class_1269.method_29236(this.method_37908().field_9236);
    }

    @Override
    public void method_5773() {
        // super runs first; the lookup then decides whether the seat stays.
        super.method_5773();
        if (this.method_37908() instanceof class_3218 level
                && (colossus == null || ColossusEntity.byId(level, colossus) == null)) {
            this.method_31472();
        }
    }
}

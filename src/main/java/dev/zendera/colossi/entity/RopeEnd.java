package dev.zendera.colossi.entity;

import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * The end of a colossus's rescue rope, which {@link RescueRope} keeps in place. Using it starts the
 * hoist; it removes itself once its colossus is gone, and it is never saved.
 */
public class RopeEnd extends class_1297 {

    /** Set by RescueRope before the end is added and on every tick after. */
    public UUID colossus;

    public RopeEnd(class_1299<?> type, class_1937 level) {
        super(type, level);
        this.field_5960 = true;
        this.method_5875(true);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {}

    @Override
    protected void method_5749(class_2487 tag) {}

    @Override
    protected void method_5652(class_2487 tag) {}

    @Override
    public boolean method_5863() {
        return true;
    }

    @Override
    public boolean method_31746() {
        return false;
    }

    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        if (this.method_37908() instanceof class_3218 level && player instanceof class_3222 sp && colossus != null) {
            ColossusEntity c = ColossusEntity.byId(level, colossus);
            if (c != null) c.rope().startHoist(level, c, sp);
        }
        return class_1269.method_29236(this.method_37908().field_9236);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (this.method_37908() instanceof class_3218 level
                && (colossus == null || ColossusEntity.byId(level, colossus) == null)) {
            this.method_31472();
        }
    }
}

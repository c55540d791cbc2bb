/*
 * A dolphin that swims in formation beside a whale colossus. EscortManager calls assign with the
 * whale UUID, a slot index and the formation size. EscortGoal stays active while that whale still
 * resolves with a species. On every sixth tick it asks EscortMath for the slot and turns the
 * slot's local offsets into world coordinates with Locomotion, using the whale's yaw. Navigation
 * then heads for that point.
 */
package dev.zendera.colossi.entity;

import dev.zendera.colossi.motion.EscortMath;
import dev.zendera.colossi.motion.Locomotion;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1342;
import net.minecraft.class_1352;
import net.minecraft.class_1357;
import net.minecraft.class_1361;
import net.minecraft.class_1376;
import net.minecraft.class_1433;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3218;

public class EscortDolphin extends class_1433 {
    UUID whale;
    int index;
    /**
     * Defaults to 1, so the slot maths gets a nonzero count even before assign runs.
     */
    int count = 1;

    public EscortDolphin(class_1299<? extends class_1433> type, class_1937 level) { super(type, level); }

    @Override public boolean method_31746() { return false; }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1342(this));
        // Escorting outranks the wandering and looking goals at priorities 2 to 4.
        this.field_6201.method_6277(1, new EscortGoal(this));
        this.field_6201.method_6277(2, new class_1357(this, 10));
        this.field_6201.method_6277(3, new class_1376(this));
        this.field_6201.method_6277(4, new class_1361(this, class_1657.class, 8.0F));
    }

    void assign(UUID whale, int index, int count) {
        this.whale = whale;
        this.index = index;
        this.count = count;
    }

    UUID whale() { return whale; }

    static final class EscortGoal extends class_1352 {
        private final EscortDolphin dolphin;

        EscortGoal(EscortDolphin dolphin) {
            this.dolphin = dolphin;
            method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }

        private ColossusEntity colossus() {
            return dolphin.whale == null || !(dolphin.method_37908() instanceof class_3218 level)
                    ? null : ColossusEntity.byId(level, dolphin.whale);
        }

        @Override public boolean method_6264() {
            ColossusEntity c = colossus();
            return c != null && c.species() != null;
        }
        /**
         * Keeps running only while the whale still resolves, so the goal drops once the whale
         * unloads or loses its species.
         */
        @Override public boolean method_6266() { return method_6264(); }

        @Override
        public void method_6268() {
            // Recomputes and re-paths only on every sixth tick of the dolphin's tick counter.
            if (dolphin.field_6012 % 6 != 0) return;
            ColossusEntity c = colossus();
            if (c == null) return;
            // The formation is anchored 4 blocks past the head's z offset, at the whale's y plus
            // the medium draft. Game time is passed in so the slot can shift over time.
            double bowZ = c.species().body().head().z() + 4.0;
            double surface = c.method_23318() + c.species().medium().draft();
            double[] slot = EscortMath.slot(dolphin.index, dolphin.count, bowZ, surface,
                    dolphin.method_37908().method_8510());
            double x = Locomotion.worldX(c.method_23317(), c.method_36454(), slot[0], slot[2]);
            double z = Locomotion.worldZ(c.method_23321(), c.method_36454(), slot[0], slot[2]);
            double distanceSq = dolphin.method_5649(x, slot[1], z);
            // A squared distance above 36 means farther than 6 blocks away, so the dolphin catches
            // up at speed 2.4 and otherwise cruises at 1.8.
            dolphin.method_5942().method_6337(x, slot[1], z, distanceSq > 36.0 ? 2.4 : 1.8);
        }
    }
}

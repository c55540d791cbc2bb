/*
 * Once per period on the server only, picks a target position and writes it into the stack's
 * lodestone-tracker component, removing the component when no target exists. The target comes from
 * the registry's lairs owned by the holder in its dimension, or from wild colossi only if there
 * are none; candidates are flattened to x/z points and CompassMath.nearest picks one by index.
 */
package dev.zendera.colossi.item;

import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.ownership.ColossusRegistry;
import dev.zendera.colossi.ownership.CompassMath;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_4208;
import net.minecraft.class_9291;
import net.minecraft.class_9334;

/** Points at the nearest owned lair (else the nearest wild colossus). Re-aims {@code LODESTONE_TRACKER}
 *  every second or so. */
public class ColossusCompassItem extends class_1792 {
    private static final int PERIOD = 20;

    public ColossusCompassItem(class_1792.class_1793 properties) { super(properties); }

    @Override
    public void method_7888(class_1799 stack, class_1937 level, class_1297 holder, int slot, boolean selected) {
        if (!(level instanceof class_3218 server)) return;
        // Acts only when the holder's tick counter leaves remainder 3 modulo 20, so one tick in
        // twenty, e.g. at 3, 23, 43.
        if (holder.field_6012 % PERIOD != 3) return;
        Optional<class_4208> target = target(server, holder);
        class_9291 next = target.isPresent()
                ? new class_9291(target, false)   // not tied to a lodestone block
                : null;
        if (next == null) {
            if (stack.method_57826(class_9334.field_49614)) stack.method_57381(class_9334.field_49614);
        } else if (!next.equals(stack.method_57824(class_9334.field_49614))) {
            // Writes only on change, so an unchanged target does not reset the component every
            // period.
            stack.method_57379(class_9334.field_49614, next);
        }
    }

    /** Nearest owned lair in the holder's dimension, else the nearest wild colossus. */
    public static Optional<class_4208> target(class_3218 level, class_1297 holder) {
        List<class_4208> places = new ArrayList<>();
        ColossusRegistry registry = ColossusRegistry.get(level);
        for (class_4208 spot : registry.ownedBy(holder.method_5667())) {
            // Lairs in another dimension are dropped, so a player whose only lairs lie elsewhere
            // falls through to wild colossi.
            if (spot.comp_2207().equals(level.method_27983())) places.add(spot);
        }
        if (places.isEmpty()) {
            for (ColossusEntity c : level.method_18198(
                    ModEntities.COLOSSUS.get(), e -> e.ownership().wild())) {
                places.add(class_4208.method_19443(level.method_27983(), c.method_24515()));
            }
        }
        // Height is ignored; distance uses block x and z only, keeping places and points in the
        // same order.
        List<CompassMath.Point> points = places.stream()
                .map(p -> new CompassMath.Point(
                        p.comp_2208().method_10263(), p.comp_2208().method_10260()))
                .toList();
        int i = CompassMath.nearest(
                new CompassMath.Point(holder.method_23317(), holder.method_23321()),
                points);
        // A negative index means no candidate; otherwise it indexes places directly because both
        // lists share order.
        return i < 0 ? Optional.empty() : Optional.of(places.get(i));
    }
}

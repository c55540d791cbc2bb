package dev.zendera.colossi.motion;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.deck.SlimeBody;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.Traits;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

/**
 * A creature inside the body of a slime colossus moves as through a cobweb: its motion is scaled
 * each tick by {@code slime.membraneSlow} times the species' own membrane trait. The colossi in
 * the loaded levels (both sides) are tracked from their join and leave events.
 */
public final class MembraneSlow {
    private static final Set<ColossusEntity> COLOSSI = ConcurrentHashMap.newKeySet();

    private MembraneSlow() {}

    /** Every limax variant has a slime body. */
    public static boolean isSlime(ColossusEntity colossus) {
        return colossus.speciesId().method_12832().startsWith("limax");
    }

    public static void onPlayerTick(class_1657 player) {
        slow(player);
    }

    /** Living creatures other than players (they have their own hook) and the colossi themselves. */
    public static void onTick(class_1297 entity) {
        if (entity instanceof class_1309 && !(entity instanceof class_1657) && !(entity instanceof ColossusEntity)) {
            slow(entity);
        }
    }

    /** The species may arrive after the join, so every colossus is tracked and tested when used. */
    public static void onJoin(class_1297 entity) {
        if (entity instanceof ColossusEntity c) COLOSSI.add(c);
    }

    public static void onLeave(class_1297 entity) {
        if (entity instanceof ColossusEntity c) COLOSSI.remove(c);
    }

    private static void slow(class_1297 entity) {
        for (ColossusEntity c : COLOSSI) {
            if (c.method_37908() != entity.method_37908() || !isSlime(c)) continue;
            double[] local = SlimeBody.toCarrier(entity.method_23317() - c.method_23317(),
                    entity.method_23321() - c.method_23321(), c.method_36454());
            // Every slime has the limax body, measured from the colossus origin.
            if (!SlimeBody.inMembrane(SlimeBody.membrane("limax"), local[0],
                    entity.method_23318() - c.method_23318(), local[1])) continue;
            double share = ColossiConfig.SLIME_MEMBRANE_SLOW.get()
                    * Traits.of(c.speciesId().method_12832()).membraneSlow();
            entity.method_18799(entity.method_18798().method_1021(share));
            return;
        }
    }
}

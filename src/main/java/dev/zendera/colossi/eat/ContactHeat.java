package dev.zendera.colossi.eat;

import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.DeckShape;
import dev.zendera.colossi.species.Traits;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1569;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3988;
import net.minecraft.class_6025;

/**
 * Body contact harm: a colossus whose species burns or hurts on contact
 * damages the mobs standing inside its body footprint, as long as the eat
 * rules would allow eating them.
 */
public final class ContactHeat {
    /**
     * Runs once every ten ticks. The damage amount in hurt assumes this spacing, so change both
     * together.
     */
    private static final int INTERVAL = 10;
    // Height above the colossus's feet that still counts as inside the body.
    private static final double BODY_HEIGHT = 18.0;
    private static final double MARGIN = 1.5;

    private ContactHeat() {}

    public static void tick(class_3218 level, ColossusEntity colossus) {
        // Adding the colossus's own id to the tick count spreads colossi over different ticks
        // instead of checking them all on the same one.
        if (colossus.species() == null || (level.method_8510() + colossus.method_5628()) % INTERVAL != 0L)
            return;
        Traits traits = Traits.of(colossus.speciesId().method_12832());
        // Nothing to do for a species that neither burns nor damages.
        if (traits.contactDamage() <= 0.0 && !traits.setsFire())

            return;
        // Only owned colossi whose owner is online harm what they touch.
        if (colossus.ownership().wild() || level.method_8503().method_3760().method_14602(colossus.ownership().owner()) == null)
            return;

        DeckShape deck = colossus.species().body().deck();
        // The margin widens the footprint by 1.5 blocks on each side, so mobs at the very edge
        // still count.
        double halfW = deck.halfWidth() + MARGIN;
        double halfL = deck.halfLength() + MARGIN;
        // The box is axis-aligned and does not turn with yaw, so it is sized by the footprint's
        // half-diagonal plus one block. For example, half sizes 4 and 10 give 5.5 and 11.5 with the
        // margin, so reach is about 13.7.
        double reach = Math.hypot(halfW, halfL) + 1.0;
        class_238 box = new class_238(
                colossus.method_23317() - reach, colossus.method_23318() - 1,
                colossus.method_23321() - reach,
                colossus.method_23317() + reach, colossus.method_23318() + BODY_HEIGHT,
                colossus.method_23321() + reach);
        for (class_1308 target : level.method_18467(class_1308.class, box)) {
            double[] local = EatMath.local(colossus.method_23317(), colossus.method_23321(), colossus.method_36454(),
                    target.method_23317(), target.method_23321());
            if (!EatMath.insideBody(local[0], local[1], target.method_23318() - colossus.method_23318(), halfW, halfL, BODY_HEIGHT))

                continue;
            // The eat rules decide which mobs may be harmed (pets, leashed,
            // named, villagers, riders and mounts are spared).
            boolean tamed = target instanceof class_6025 pet && pet.method_6139() != null;
            // Positional order matches the Candidate record. hostileOnly is true, so only hostile
            // mobs pass. Player, colossus, denied, claimed and protected are fixed false here.
            EatRules.Candidate candidate = new EatRules.Candidate(true, false,
                    target.method_7325(), tamed, target.method_60953(), target.method_16914(), false,
                    target instanceof class_3988, false, target.method_5765(), target.method_5782(),
                    false, target instanceof class_1569, true, false);
            if (!EatRules.edible(candidate))
                continue;
            hurt(level, colossus, target, traits);
        }
    }

    private static void hurt(class_3218 level, ColossusEntity colossus, class_1309 target, Traits traits) {
        if (traits.setsFire())
            target.method_5639(4.0F);
        // The 10 / 20 scales a per-second amount to one ten-tick hit, so 4 per second deals 2 per
        // hit.
        if (traits.contactDamage() > 0)
            target.method_5643(level.method_48963().method_48794(), (float) (traits.contactDamage() * INTERVAL / 20.0));
    }
}

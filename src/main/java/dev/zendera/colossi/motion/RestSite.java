package dev.zendera.colossi.motion;

import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.deck.DeckTemplates;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.ColossusSpecies;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

/** Where a body on the ground may lie down: its slope contact rests on the ground. */
public final class RestSite {
    /** How far the ground under the deck may rise above the rest height. */
    private static final double MAX_RISE = 3.0;

    private RestSite() {}

    /**
     * A rest site verdict.
     *
     * @param ok     whether the body may rest here.
     * @param restY  the body height at rest, NaN when unknown.
     * @param reason why not, empty when ok.
     */
    public record Site(boolean ok, double restY, String reason) {}

    /** The body height that puts the slope contact, {@code tipY} above the deck anchor (itself
     *  {@code lift} above the body), on the ground. */
    public static double restHeight(double ground, double lift, int tipY) {
        // For example, ground 63, lift 24 and tip -21 give 60.
        return ground - lift - tipY;
    }

    /** The rest site on land: the ground under the slope contact, refused where the ground under
     *  the deck rises more than three blocks above the rest height. */
    public static Site evaluate(class_3218 level, ColossusEntity colossus, ColossusSpecies species) {
        class_2338 tip = species.slopeContact();
        float yaw = colossus.method_36454();
        double x = colossus.method_23317(), z = colossus.method_23321();
        double ground = TerrainProbe.height(level, Locomotion.worldX(x, yaw, tip.method_10263(), tip.method_10260()),
                Locomotion.worldZ(z, yaw, tip.method_10263(), tip.method_10260()));
        if (Double.isNaN(ground)) return new Site(false, Double.NaN, "the chunk is not loaded");
        double restY = restHeight(ground, DeckBuilder.LIFT, tip.method_10264());
        double required = DeckTemplates.get(level, species).profile()
                .requiredHeight(x, z, yaw, DeckBuilder.LIFT, (px, pz) -> TerrainProbe.height(level, px, pz));
        if (!Double.isNaN(required) && required - restY > MAX_RISE) {
            return new Site(false, restY, "terrain under the deck is too high");
        }
        return new Site(true, restY, "");
    }
}

package dev.zendera.colossi.item;

import dev.zendera.colossi.ColossiAdvancements;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.TerrainProbe;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.MediumSpec;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/** Spawn-egg-alike: right-click the ground to summon a colossus of this item's species at that spot. */
public class ColossusEggItem extends class_1792 {
    private final class_2960 species;
    private final int primaryColor;
    private final int secondaryColor;
    private final boolean onWater;

    public ColossusEggItem(class_1792.class_1793 properties, class_2960 species, int primaryColor, int secondaryColor) {
        this(properties, species, primaryColor, secondaryColor, false);
    }

    /** {@code onWater} eggs are aimed at water instead of used on a block: the colossus spawns only
     *  on water deep enough for its species. */
    public ColossusEggItem(class_1792.class_1793 properties, class_2960 species,
                           int primaryColor, int secondaryColor, boolean onWater) {
        super(properties);
        this.onWater = onWater;
        this.species = species;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
    }

    /** Two-tone shading, like the real spawn egg: tint 0 is the base ("primary") colour, any other
     *  tint the spots ("secondary"). */
    public int color(int tintIndex) {
        // The colours are stored without alpha, so alpha is forced opaque: 0x336699 becomes
        // 0xFF336699.
        return 0xFF000000 | (tintIndex == 0 ? primaryColor : secondaryColor);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        if (onWater) return class_1269.field_5811;   // handled (with the aim raycast) in use()
        class_1937 level = context.method_8045();
        if (level instanceof class_3218 server) {
            // The colossus goes in the block next to the clicked face, not inside the clicked
            // block.
            class_2338 at = context.method_8037().method_10093(context.method_8038());
            ColossusEntity colossus = ModEntities.COLOSSUS.get().method_5883(server);
            // If creation fails, nothing is consumed.
            if (colossus == null) return class_1269.field_5814;
            colossus.setSpecies(species);
            // Centred on the block in X and Z, standing on its bottom face, facing the user's yaw.
            colossus.method_5808(at.method_10263() + 0.5, (double) at.method_10264(), at.method_10260() + 0.5, context.method_8044(), 0f);
            server.method_8649(colossus);
            // Only the four seed items grant the advancement, and only to a server player.
            if (context.method_8036() instanceof class_3222 p && (context.method_8041().method_31574(ModItems.ZARATAN_SEED.get()) || context.method_8041().method_31574(ModItems.AURELIA_SEED.get()) || context.method_8041().method_31574(ModItems.SCOLOPENDRA_SEED.get()) || context.method_8041().method_31574(ModItems.LIMAX_SEED.get()))) ColossiAdvancements.grant(p, "seed");
            // With no player, one item is always consumed; otherwise the player's ability flag
            // decides.
            if (context.method_8036() == null || !context.method_8036().method_31549().field_7477) context.method_8041().method_7934(1);
            return class_1269.field_21466;
        }
        return class_1269.field_5812;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (!onWater) return super.method_7836(level, player, hand);
        class_3965 hit = method_7872(level, player, class_3959.class_242.field_1345);
        // Anything but a block hit passes without acting.
        if (hit.method_17783() != class_239.class_240.field_1332) return class_1271.method_22430(stack);
        if (level instanceof class_3218 server) {
            ColossusEntity colossus = spawnOnWater(server, hit.method_17777(), species, player.method_36454());
            // A refused spawn consumes nothing and grants nothing.
            if (colossus == null) return class_1271.method_22431(stack);
            // On water, only the Jasconius seed grants the advancement.
            if (player instanceof class_3222 p && stack.method_31574(ModItems.JASCONIUS_SEED.get())) {
                ColossiAdvancements.grant(p, "seed");
            }
            if (!player.method_31549().field_7477) stack.method_7934(1);
            return class_1271.method_22428(stack);
        }
        return class_1271.method_22427(stack);   // success client-side; the spawn lands on the server
    }

    /** Spawns a water-medium colossus at {@code waterBlock}, sunk by its draft below the surface;
     *  null when the species isn't a water species, the block holds no fluid, the water is too
     *  shallow, or the entity can't be created. */
    public static ColossusEntity spawnOnWater(class_3218 level, class_2338 waterBlock,
                                              class_2960 species, float yaw) {
        ColossusSpecies spec = level.method_30349()
                .method_30530(ColossusSpecies.REGISTRY_KEY)
                .method_10223(species);
        // An unknown species id or a non-water medium is refused before the world is queried.
        if (spec == null || spec.medium().type() != MediumSpec.Type.WATER) return null;
        // The clicked block must hold fluid, and the column must be at least the species' minimum depth.
        if (level.method_8316(waterBlock).method_15769()) return null;
        double depth = TerrainProbe.waterDepth(
                level, waterBlock.method_10263() + 0.5, waterBlock.method_10260() + 0.5);
        // NaN needs its own test: NaN < minDepth is false, so a NaN depth would otherwise pass.
        if (Double.isNaN(depth) || depth < spec.medium().minDepth()) return null;
        double surface = TerrainProbe.height(
                level, waterBlock.method_10263() + 0.5, waterBlock.method_10260() + 0.5);
        // The entity is created only after every check passes, so a refusal leaves nothing behind.
        ColossusEntity colossus = ModEntities.COLOSSUS.get().method_5883(level);
        if (colossus == null) return null;
        colossus.setSpecies(species);
        // Sunk by the draft: a surface at 62.0 with a draft of 1.5 puts the colossus at 60.5.
        colossus.method_5808(waterBlock.method_10263() + 0.5,
                surface - spec.medium().draft(),
                waterBlock.method_10260() + 0.5, yaw, 0f);
        level.method_8649(colossus);
        return colossus;
    }
}

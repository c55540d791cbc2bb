package dev.zendera.colossi.crush;

import dev.zendera.colossi.motion.ObstacleScanner;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2465;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/**
 * Which blocks a colossus may crush, which it never may, and which only when the terrain mode
 * allows hard blocks or buildings.
 */
public final class CrushRules {
    private CrushRules() {}

    /** Not air, no block entity, no fluid, and natural per the obstacle scanner. */
    private static boolean safe(class_2680 s) {
        // Anything with a block entity or a fluid is refused here, so crushing never loses
        // contents or liquid.
        return !s.method_26215()
                && !s.method_31709()
                && s.method_26227().method_15769()
                && ObstacleScanner.natural(s);
    }

    /** Plant growth that is always crushed as vegetation. */
    private static boolean plant(class_2680 s) {
        return s.method_26164(class_3481.field_15503) // leaves
                || s.method_26164(class_3481.field_20339)
                || s.method_26164(class_3481.field_44471)
                || s.method_26164(class_3481.field_29823)
                || s.method_26164(class_3481.field_15462)
                || s.method_27852(class_2246.field_10029) // cactus
                || s.method_27852(class_2246.field_10424) // sugar cane
                || s.method_27852(class_2246.field_10211) // bamboo
                || s.method_27852(class_2246.field_28681);
    }

    /**
     * A plant, or a log that belongs to a tree.
     */
    public static boolean vegetation(class_3218 level, class_2338 pos, class_2680 s) {
        return vegetation(level, pos, s, false);
    }

    /**
     * As {@link #vegetation(class_3218, class_2338, class_2680)}, where {@code underCrushed} tells
     * that the block directly above was just crushed in the same top-down column sweep, so an
     * upright log here continues that trunk.
     */
    public static boolean vegetation(class_3218 level, class_2338 pos, class_2680 s, boolean underCrushed) {
        // Unsafe blocks are rejected before any tag test, so even a matching plant is kept if it
        // has a block entity or fluid.
        if (!safe(s)) return false;
        if (plant(s)) return true;
        // Beyond plants, only logs can count as vegetation.
        if (!s.method_26164(class_3481.field_15475)) return false;
        // Upright log right under a block that was just crushed.
        if (underCrushed
                && s.method_28498(class_2465.field_11459)
                && s.method_11654(class_2465.field_11459) == class_2350.class_2351.field_11052) {
            return true;
        }
        // A log touching leaves on any side.
        for (class_2350 d : class_2350.values()) {
            if (level.method_8320(pos.method_10093(d)).method_26164(class_3481.field_15503)) return true;
        }
        // An upright log whose column of logs is capped by leaves within 20 blocks.
        if (s.method_28498(class_2465.field_11459)
                && s.method_11654(class_2465.field_11459) == class_2350.class_2351.field_11052) {
            class_2338 at = pos.method_10084();
            // The scan is bounded to 20 blocks. The first block that is neither leaves nor log,
            // air included, ends it with false, and so do 20 logs with no leaves above.
            for (int i = 0; i < 20; i++) {
                class_2680 up = level.method_8320(at);
                if (up.method_26164(class_3481.field_15503)) return true;
                if (!up.method_26164(class_3481.field_15475)) return false; // not a tree
                at = at.method_10084();
            }
        }
        return false;
    }

    /** Natural ground that is safe to crush. */
    public static boolean terrain(class_2680 s) {
        return safe(s);
    }

    /** Blocks a colossus never breaks, whatever the terrain mode allows. */
    public static boolean never(class_2680 s) {
        // This is checked first by terrain(s, hardBlocks, buildings), so no mode flag lets these
        // blocks through. A negative hardness marks a block as unbreakable.
        return s.method_26215()
                || s.method_31709() // has a block entity
                || !s.method_26227().method_15769() // holds a fluid
                || s.method_26204().method_36555() < 0.0F // unbreakable
                || s.method_27852(class_2246.field_10540)
                || s.method_27852(class_2246.field_22423)
                || s.method_27852(class_2246.field_10260)
                || s.method_27852(class_2246.field_38420)
                || s.method_27852(class_2246.field_10398);
    }

    /** Further blocks that may be crushed when the terrain mode allows hard blocks. */
    public static final class_6862<class_2248> DESTRUCTIBLE =
        class_6862.method_40092(class_7924.field_41254,
            class_2960.method_60655("colossi", "destructible_terrain"));

    /**
     * Whether a block may be crushed: never for {@link #never} blocks, always for safe terrain,
     * tagged destructible blocks when hard blocks are allowed, and non-natural blocks when
     * buildings are allowed.
     */
    public static boolean terrain(class_2680 s, boolean hardBlocks, boolean buildings) {
        if (never(s)) return false;
        // Once never() has passed, this reduces to "natural per the scanner", so natural blocks
        // pass whatever the flags say.
        if (safe(s)) return true;
        // This is only reached for blocks the scanner does not call natural.
        if (hardBlocks && s.method_26164(DESTRUCTIBLE)) return true;
        // Here the block is already known to be non-natural, so the result is just the buildings
        // flag.
        return buildings && !ObstacleScanner.natural(s);
    }
}

/*
 * Declares the client-side options as a NeoForge config spec, built once in the static
 * initializer. The builder opens five sections in turn (effects, performance, camera, hud,
 * compat), and each value is defined inside one of them. Its public final handle is what the rest
 * of the code reads. SPEC is produced only after the last section is closed, so it holds every
 * value declared here.
 */
package dev.zendera.colossi;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client-only options: effects, performance, camera, HUD and compat. */
public final class ColossiClientConfig {

    /**
     * Assigned last in the static block, after all sections are pushed and popped.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLE_EFFECTS;
    public static final ModConfigSpec.DoubleValue SHAKE_STRENGTH;
    public static final ModConfigSpec.DoubleValue RUMBLE_VOLUME;
    public static final ModConfigSpec.BooleanValue DUST;
    public static final ModConfigSpec.DoubleValue EFFECT_INTENSITY;
    public static final ModConfigSpec.BooleanValue FALLING_ROCKS;
    public static final ModConfigSpec.BooleanValue AMBIENT;
    public static final ModConfigSpec.BooleanValue SEASONS;
    public static final ModConfigSpec.BooleanValue HEAD_FOLLOWS;
    public static final ModConfigSpec.BooleanValue TUCK_HEAD;
    public static final ModConfigSpec.BooleanValue NIGHT_HALO;
    public static final ModConfigSpec.BooleanValue WATER_EFFECTS;
    public static final ModConfigSpec.BooleanValue SKY_EFFECTS;
    public static final ModConfigSpec.BooleanValue SHADOW;
    public static final ModConfigSpec.BooleanValue MIST;
    public static final ModConfigSpec.BooleanValue STEAM;
    public static final ModConfigSpec.BooleanValue BEAMS;
    public static final ModConfigSpec.BooleanValue GROUND_TENTACLES;

    public static final ModConfigSpec.BooleanValue CAMERA_ENABLED;
    public static final ModConfigSpec.DoubleValue CAMERA_HEAD_DISTANCE;

    public static final ModConfigSpec.BooleanValue CAMERA_DEBUG;
    public static final ModConfigSpec.ConfigValue<String> CAMERA_LOCK_START;
    public static final ModConfigSpec.BooleanValue CAMERA_BLOCK_KEYS;
    public static final ModConfigSpec.BooleanValue CULLING_EXCEPTION;
    public static final ModConfigSpec.BooleanValue HUD_ENABLED;
    public static final ModConfigSpec.BooleanValue RINGS;
    public static final ModConfigSpec.ConfigValue<String> QUALITY;
    public static final ModConfigSpec.BooleanValue LOD;
    public static final ModConfigSpec.DoubleValue LOD_MEDIUM_DISTANCE;
    public static final ModConfigSpec.DoubleValue LOD_FAR_DISTANCE;
    public static final ModConfigSpec.DoubleValue GLOW_DISTANCE;
    public static final ModConfigSpec.BooleanValue LEGS_FOLLOW_GROUND;
    public static final ModConfigSpec.DoubleValue COARSE_MODEL_DISTANCE;

    private ColossiClientConfig() {}

    static {
        // Each push starts a section that prefixes the keys defined until the matching pop, so the
        // three keys named enabled land at distinct paths: effects.enabled, camera.enabled and
        // hud.enabled. A push left without its pop would nest every later section inside it.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.push("effects");

        ENABLE_EFFECTS = b.comment("Camera shake, rumble, dust and falling rocks near a walking colossus.")
                .define("enabled", true);
        // defineInRange checks the stored number against the bounds 0.0 and 2.0, and the default
        // 1.0 lies inside them; every default in this spec sits inside its own range.
        SHAKE_STRENGTH = b.comment("Camera shake strength (0 = no shake at all, 1 = default). " +
                        "Multiplies the common-config strength.")
                .defineInRange("shakeStrength", 1.0, 0.0, 2.0);
        RUMBLE_VOLUME = b.comment("Volume of the footfall rumble (0 = silent).")
                .defineInRange("rumbleVolume", 1.0, 0.0, 2.0);

        DUST = b.comment("Dust clouds under the feet.").define("dust", true);
        // The key is intensity, not the field name, so the file entry is effects.intensity.
        EFFECT_INTENSITY = b.comment("How heavy the dust, the wheel dust of the caravan and the rock chips of a " +
                        "tunnel are (0 = none of them, 1 = the default, 2 = heavy). Nothing of this is drawn at " +
                        "performance.quality = low.")
                .defineInRange("intensity", 1.0, 0.0, 2.0);
        FALLING_ROCKS = b.comment("Stones that crumble off the rim of the deck.").define("fallingRocks", true);
        AMBIENT = b.comment("Life around a colossus: mist at its feet, leaves drifting off the shell, " +
                        "fireflies at night, a shockwave at every step.")
                .define("ambient", true);
        SEASONS = b.comment("The ivy and the moss of a colossus follow the season (Serene Seasons) " +
                        "and its runes follow the weather (Tempest Almanac).")
                .define("seasons", true);
        HEAD_FOLLOWS = b.comment("A colossus turns its head slowly towards a player who is nearby " +
                        "and in front of it.")
                .define("headFollowsPlayer", true);
        // The only option in the effects section whose default is false.
        TUCK_HEAD = b.comment("The tortoise lets its head down and draws it back while it stands or rests. " +
                        "Off (the default): the head with its horns stays out.")
                .define("tuckHead", false);
        NIGHT_HALO = b.comment("A soft green halo over the shell at night, stronger when a player is near.")
                .define("nightHalo", true);
        WATER_EFFECTS = b.comment("Spout, bow wave and foam of a swimming colossus.").define("waterEffects", true);
        // The order of the builder calls, not the order of the field declarations, sets the order
        // of the entries, so groundTentacles comes before mist and shadow here.
        GROUND_TENTACLES = b.comment("The long tentacles of a flying colossus curl outwards over the ground (and the trees) " +
                        "instead of hanging into it.")
                .define("groundTentacles", true);
        MIST = b.comment("Mist off the rim of a flying colossus (more in rain) and a wake of cloud behind it while it flies.")
                .define("mist", true);
        SHADOW = b.comment("A soft shadow of a flying colossus on the ground below it.").define("shadow", true);
        STEAM = b.comment("Smoke and steam from the chimneys of the steam centipede, thicker the faster it goes.")
                .define("steam", true);
        BEAMS = b.comment("The beams of the searchlights of the steam centipede are drawn " +
                        "(the lights themselves turn either way).")
                .define("beams", true);
        SKY_EFFECTS = b.comment("Sparks on the lightning rods in a storm and lights drifting from the tentacles " +
                        "of a flying colossus at night and in a storm.")
                .define("skyEffects", true);
        RINGS = b.comment("The two magic rune rings that orbit a flying colossus (the Aurelia).").define("rings", true);

        b.pop();
        // The performance section holds the quality preset, the five values its comment names, and
        // the lod switch.
        b.push("performance");
        // defineInList accepts only the four listed strings, matched exactly, and the default
        // custom is one of them. The value stays a plain string, so any reader has to compare it
        // against these same spellings.
        QUALITY = b.comment("How much the colossi cost your frame rate: low, medium or high set the five " +
                        "distances and switches below (lodMedium, lodFar, glowDistance, coarseModelDistance, " +
                        "legsFollowGround) for you; low also turns the glow pass off. custom (the default) " +
                        "leaves them as you set them. If a colossus makes the game stutter, try low.")
                .defineInList("quality", "custom", new ArrayList<>(List.of("custom", "low", "medium", "high")));
        // The spec keeps and validates the two lod distances below whether this switch is on or
        // off.
        LOD = b.comment("A colossus far from the camera is drawn with fewer parts (every second leg of the steam " +
                        "centipede at medium distance, no legs and gears far away). Off: always the whole model.")
                .define("lod", true);
        // Each distance is checked against its own bounds only; the spec does not compare them, so
        // for example lodMediumDistance 300 with lodFarDistance 200 passes validation.
        LOD_MEDIUM_DISTANCE = b.comment("From this distance (blocks, from the camera to the nearest edge of the colossus) " +
                        "the medium level of detail starts.")
                .defineInRange("lodMediumDistance", 90.0, 20.0, 400.0);
        LOD_FAR_DISTANCE = b.comment("From this distance the far level of detail starts.")
                .defineInRange("lodFarDistance", 160.0, 40.0, 400.0);
        LEGS_FOLLOW_GROUND = b.comment("Every leg of the steam centipede reaches down to the ground under its own foot " +
                        "(on a slope the legs on the low side stretch). Off: the legs only walk.")
                .define("legsFollowGround", true);
        // The lower bound of 0.0 is what lets the documented 0 = never setting pass the range
        // check; glowDistance uses the same bound for its own 0.
        COARSE_MODEL_DISTANCE = b.comment("From this distance (blocks, from the camera to the nearest edge of the body) " +
                        "the Aurelia is drawn with a coarser bell and dome (a quarter of the plates). 0 = never.")
                .defineInRange("coarseModelDistance", 35.0, 0.0, 400.0);
        GLOW_DISTANCE = b.comment("A colossus whose glow pass is expensive (the Aurelia: nearly every face of it glows) " +
                        "is drawn without it beyond this distance (blocks). 0 = always drawn.")
                .defineInRange("glowDistance", 110.0, 0.0, 400.0);
        b.pop();

        b.push("camera");
        CAMERA_ENABLED = b.comment("While steering a colossus the camera orbits the head of the colossus " +
                        "(third person from its point of view). F5 switches to the view from the deck.")
                .define("enabled", true);
        // The bounds 15 and 120 match the range the comment gives for the mouse wheel, so a stored
        // 10 fails the range check.
        CAMERA_HEAD_DISTANCE = b.comment("How far behind the colossus's head the camera starts, in blocks " +
                        "(the mouse wheel changes it while steering; 15 to 120).")
                .defineInRange("headDistance", 40.0, 15.0, 120.0);
        CAMERA_DEBUG = b.comment("Writes the camera numbers (wanted and used distance, what shortened it, " +
                        "position, field of view) to the log twice a second while steering. For bug reports.")
                .define("debug", false);
        // The same kind of string list as quality: never, flyers or always, with flyers as the
        // default.
        CAMERA_LOCK_START = b.comment("Whether the helm camera starts locked behind the heading: " +
                        "never, flyers (the Aurelia) or always. The lock key toggles it while steering.")
                .defineInList("lockStart", "flyers", new ArrayList<>(List.of("never", "flyers", "always")));
        CAMERA_BLOCK_KEYS = b.comment("While seated at the helm, keys that have nothing to do with steering " +
                        "(attack, use, drop, swap hands, hotbar, sprint) do nothing.")
                .define("blockKeys", true);
        b.pop();

        // The hud and compat sections each hold a single switch.
        b.push("hud");
        HUD_ENABLED = b.comment("A small panel (height over the ground, wanted height, speed, heading, " +
                        "landing site) while you steer a colossus.")
                .define("enabled", true);
        b.pop();

        b.push("compat");
        CULLING_EXCEPTION = b.comment("Mods that hide entities by distance (Sodium Extras) also hide the creatures " +
                        "on a colossus. When on, Colossi adds itself (colossi:*) to the entity whitelist of such " +
                        "a mod, once, when you join a world.")
                .define("cullingException", true);
        b.pop();

        // Built after the compat pop, when no section is left open, so every handle assigned above
        // belongs to this spec.
        SPEC = b.build();
    }
}

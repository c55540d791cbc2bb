/*
 * Declares every server-side setting of the mod as one NeoForge ModConfigSpec and builds it once
 * in the static initializer. Each public static field holds a typed handle (IntValue, DoubleValue,
 * BooleanValue or ConfigValue) that other code reads through get(). The builder's push and pop
 * calls give every key a dotted path, for example "deck.maxRadius" or
 * "terrain.destructive.unattended". The order of the define calls, not the order of the field
 * declarations, decides the layout and key order of the written file. SPEC is built last, so it
 * covers every define before it.
 */
package dev.zendera.colossi;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Server-wide settings. */
public final class ColossiConfig {

    /** Upper bound of the deck's maxRadius setting; the config may never ask for more. */
    public static final int MAX_DECK_RADIUS_LIMIT = 64;

    /**
     * The built spec. It is assigned only after every define call, so it covers all the handles
     * below; a define made after build() would not belong to it.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Range is 8 to MAX_DECK_RADIUS_LIMIT with default 64, so the default already sits at the cap
     * and the file can only lower it.
     */
    public static final ModConfigSpec.IntValue MAX_DECK_RADIUS;
    /**
     * Counted in chunks of 16 blocks: the default 20 is 320 blocks, and the range 8 to 32 spans
     * 128 to 512 blocks.
     */
    public static final ModConfigSpec.IntValue TRACKING_RANGE_CHUNKS;

    /**
     * Paired with REGROW_BLOCKS_PER_PASS. With the defaults of 45 seconds and 6 blocks, at most 6
     * blocks come back every 45 seconds, so 60 missing blocks take 10 passes, about 7.5 minutes.
     */
    public static final ModConfigSpec.IntValue REGROW_INTERVAL_SECONDS;
    public static final ModConfigSpec.IntValue REGROW_BLOCKS_PER_PASS;

    /**
     * Range 0.0 to 3.0. As its file comment says it is multiplied with the player's own factor, a
     * server value of 1.5 and a client value of 0.5 give 0.75.
     */
    public static final ModConfigSpec.DoubleValue SHAKE_STRENGTH;
    public static final ModConfigSpec.BooleanValue ENABLE_EFFECTS;
    public static final ModConfigSpec.BooleanValue ENABLE_REGROWTH;
    public static final ModConfigSpec.BooleanValue ENABLE_MOVEMENT;

    public static final ModConfigSpec.BooleanValue AVOID_BUILDINGS;
    public static final ModConfigSpec.BooleanValue FLIGHT_DRIFT;
    /**
     * Its key is "drift", the same as FLIGHT_DRIFT's, but the two never collide because one is
     * defined under the "flight" section and this one under "sea", giving "flight.drift" and
     * "sea.drift".
     */
    public static final ModConfigSpec.BooleanValue SEA_DRIFT;
    /**
     * Range 0.0 to 2.0 blocks per second with default 0.3; 0.0 is allowed and gives no drift speed
     * while the drift switch stays on.
     */
    public static final ModConfigSpec.DoubleValue SEA_DRIFT_SPEED;

    public static final ModConfigSpec.BooleanValue BREACH_ENABLED;
    public static final ModConfigSpec.BooleanValue BREACH_WILD;
    /**
     * Defaults to false, unlike the other two breach switches, so a wild breach with players
     * aboard must be turned on by hand.
     */
    public static final ModConfigSpec.BooleanValue BREACH_WILD_PASSENGERS;

    public static final ModConfigSpec.BooleanValue ESCORT_ENABLED;
    /**
     * Range 0 to 8; the lower bound of 0 lets a server keep escorts switched on while allowing no
     * dolphins at all.
     */
    public static final ModConfigSpec.IntValue ESCORT_MAX;

    public static final ModConfigSpec.IntValue WHISTLE_RANGE;

    public static final ModConfigSpec.BooleanValue ROPE_ENABLED;

    public static final ModConfigSpec.BooleanValue VOICE_SONG;
    public static final ModConfigSpec.BooleanValue VOICE_TRAIN;
    /**
     * Range 1 to 16, so at least one car is always allowed; the default of 8 equals the number its
     * file comment gives for the species file.
     */
    public static final ModConfigSpec.IntValue CHAIN_MAX_CARS;

    public static final ModConfigSpec.BooleanValue CALL_STATION_ENABLED;
    /**
     * The lower bound of 48 in defineInRange is the same floor the file comment promises, so a
     * smaller value in the file never passes the range check.
     */
    public static final ModConfigSpec.IntValue CALL_STATION_DISTANCE;

    public static final ModConfigSpec.BooleanValue SPOT_ENABLED;
    public static final ModConfigSpec.BooleanValue SPOT_REAL_LIGHT;
    public static final ModConfigSpec.BooleanValue SPOT_TRACK;
    public static final ModConfigSpec.BooleanValue SPOT_ONLY_DARK;
    /**
     * Range 16 to 128 blocks, default 56.
     */
    public static final ModConfigSpec.IntValue SPOT_RANGE;

    public static final ModConfigSpec.BooleanValue PARACHUTE_ENABLED;
    public static final ModConfigSpec.BooleanValue PARACHUTE_AUTO;
    /**
     * Range 0 to 60 seconds; 0 is allowed, so a server can set no wait between whistles.
     */
    public static final ModConfigSpec.IntValue WHISTLE_COOLDOWN;
    /**
     * Declared here with the parachute and whistle handles but defined in the "flight" section
     * next to FLIGHT_DRIFT, so its key is "flight.driftSpeed".
     */
    public static final ModConfigSpec.DoubleValue FLIGHT_DRIFT_SPEED;

    public static final ModConfigSpec.BooleanValue LIFT_SLOW;
    /**
     * A share of normal speed in 0.1 to 1.0. With the default 0.35, a colossus walking 10 blocks
     * per second goes 3.5 while its lift is in use; 1.0 means no slowdown.
     */
    public static final ModConfigSpec.DoubleValue LIFT_SLOW_SCALE;

    public static final ModConfigSpec.BooleanValue TRAIL_ENABLED;
    public static final ModConfigSpec.IntValue TRAIL_RESTORE_SECONDS;
    /**
     * Range 0 to 120 blocks per step, default 40; 0 is inside the range.
     */
    public static final ModConfigSpec.IntValue TRAIL_MAX_BLOCKS;

    public static final ModConfigSpec.BooleanValue DREDGE_ENABLED;
    public static final ModConfigSpec.IntValue DREDGE_RESTORE_SECONDS;
    /**
     * Counted per dimension, 1,000 to 500,000, default 50,000; the underscores are only Java digit
     * grouping.
     */
    public static final ModConfigSpec.IntValue DREDGE_MAX_BLOCKS;

    public static final ModConfigSpec.BooleanValue CRUSH_ENABLED;
    public static final ModConfigSpec.BooleanValue CRUSH_VEGETATION;
    public static final ModConfigSpec.BooleanValue CRUSH_HILLS;
    public static final ModConfigSpec.BooleanValue CRUSH_RESPECT_CLAIMS;
    /**
     * Minimum speed for crushing in normal mode, 0.5 to 30.0 blocks per second. TD_MIN_SPEED holds
     * the separate, lower default of 0.5 used in destructive mode.
     */
    public static final ModConfigSpec.DoubleValue CRUSH_MIN_SPEED;
    public static final ModConfigSpec.DoubleValue CRUSH_MAX_RISE;
    public static final ModConfigSpec.IntValue CRUSH_REGROW_SECONDS;
    /**
     * A shared ceiling for all colossi in one tick, 20 to 4,000, default 400. At 20 ticks per
     * second the default allows up to 8,000 removals a second; TD_BLOCKS_PER_TICK holds the
     * destructive-mode value.
     */
    public static final ModConfigSpec.IntValue CRUSH_BLOCKS_PER_TICK;
    public static final ModConfigSpec.IntValue CRUSH_RESTORE_PER_SECOND;
    /**
     * Range 1,000 to 10,000,000 records, default 2,000,000.
     */
    public static final ModConfigSpec.IntValue CRUSH_MAX_RECORDS;

    public static final ModConfigSpec.BooleanValue TENTACLE_CATCH;
    public static final ModConfigSpec.IntValue TENTACLE_CATCH_COOLDOWN;

    public static final ModConfigSpec.BooleanValue CRITTERS_ENABLED;
    /**
     * A multiplier in 0.0 to 2.0: 1.0 is the normal number, 0.0 none and 2.0 twice as many, as the
     * file comment lists.
     */
    public static final ModConfigSpec.DoubleValue CRITTER_DENSITY;

    public static final ModConfigSpec.BooleanValue WEATHER_ENABLED;
    public static final ModConfigSpec.BooleanValue WEATHER_SHELTER;
    public static final ModConfigSpec.BooleanValue WEATHER_SLOW;

    public static final ModConfigSpec.BooleanValue ISLANDS;
    public static final ModConfigSpec.BooleanValue HULLS;
    /**
     * Range 0 to 7 islands per new colossus, default 4; 0 is inside the range.
     */
    public static final ModConfigSpec.IntValue ISLAND_COUNT;

    public static final ModConfigSpec.BooleanValue STOMP_ENABLED;
    /**
     * Range 0.0 to 100,000.0, default 1,000.0; at 0.0 the file comment says the feet only push.
     */
    public static final ModConfigSpec.DoubleValue STOMP_DAMAGE;
    /**
     * Half the side of a square, 2.0 to 14.0 blocks. The default 8 covers a square 16 blocks
     * across, which its file comment compares with the 14-block foot.
     */
    public static final ModConfigSpec.DoubleValue STOMP_RADIUS;
    public static final ModConfigSpec.BooleanValue STOMP_PUSH;

    /**
     * Range 0 to 64, default 2, where 0 stands for no limit as the file comment says.
     */
    public static final ModConfigSpec.IntValue MAX_PER_PLAYER;
    public static final ModConfigSpec.BooleanValue OWNED_COLOSSI_WANDER;
    /**
     * A radius r covers a square of (2r + 1) by (2r + 1) chunks: 0 is 1 chunk, the default 2 is 25
     * chunks and the cap 4 is 81 chunks.
     */
    public static final ModConfigSpec.IntValue CHUNK_LOAD_RADIUS;

    public static final ModConfigSpec.BooleanValue NATURAL_SPAWN;
    /**
     * Read as "1 in N" per new chunk: the default 20,000 is a 0.005 percent chance; the range runs
     * from 1 in 100 to 1 in 100,000,000.
     */
    public static final ModConfigSpec.IntValue NATURAL_SPAWN_CHANCE;
    /**
     * Range 100 to 100,000 blocks, default 2,000.
     */
    public static final ModConfigSpec.IntValue NATURAL_SPAWN_SPACING;
    public static final ModConfigSpec.IntValue NATURAL_SPAWN_OCEAN_CHANCE;
    public static final ModConfigSpec.IntValue NATURAL_SPAWN_SKY_CHANCE;
    /**
     * Range 0 to 1,000, default 8.
     */
    public static final ModConfigSpec.IntValue MAX_WILD_COLOSSI;

    /**
     * Defined with a plain define and no list of allowed values, so any string passes the spec's
     * check; only the type must be String.
     */
    public static final ModConfigSpec.ConfigValue<String> TERRAIN_MODE;
    public static final ModConfigSpec.BooleanValue TD_UNATTENDED;
    public static final ModConfigSpec.BooleanValue TD_HARD_BLOCKS;
    public static final ModConfigSpec.BooleanValue TD_BUILDINGS;
    public static final ModConfigSpec.BooleanValue TD_PERMANENT;
    public static final ModConfigSpec.DoubleValue TD_MIN_SPEED;
    public static final ModConfigSpec.DoubleValue TD_MAX_RISE;
    public static final ModConfigSpec.DoubleValue TD_AHEAD;
    /**
     * Defined under "terrain.phase" and not under "terrain.destructive" like the TD_ handles, so
     * its key is "terrain.phase.climbPerSecond".
     */
    public static final ModConfigSpec.DoubleValue TP_CLIMB;
    /**
     * Range 1 to 256 blocks per column in destructive mode, default 64.
     */
    public static final ModConfigSpec.IntValue TD_MAX_CUT;
    public static final ModConfigSpec.IntValue TD_DREDGE_DEPTH;
    public static final ModConfigSpec.IntValue TD_BLOCKS_PER_TICK;
    /**
     * Extra width added on each side, so the default of 10 makes the swath 20 blocks wider in
     * total; 0 keeps the normal width.
     */
    public static final ModConfigSpec.IntValue TD_WIDEN;

    public static final ModConfigSpec.BooleanValue GOLEM_HEAVY;
    public static final ModConfigSpec.BooleanValue GOLEM_LEVEL;
    public static final ModConfigSpec.BooleanValue GOLEM_BREAKTHROUGH;
    public static final ModConfigSpec.IntValue GOLEM_LEVEL_RESTORE_SECONDS;
    public static final ModConfigSpec.IntValue GOLEM_LEVEL_MAX_RECORDS;
    public static final ModConfigSpec.IntValue GOLEM_BT_RESTORE_SECONDS;

    public static final ModConfigSpec.BooleanValue EAT_ENABLED;
    public static final ModConfigSpec.BooleanValue EAT_HOSTILE_ONLY;
    /**
     * A list of entity id strings. defineListAllowEmpty lets the file hold an empty list, and the
     * element check rejects any entry that is not a String.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> EAT_DENY;
    /**
     * Range 0 to 20, default 2; the key says per tick, while the file comment counts it per look
     * of the digester.
     */
    public static final ModConfigSpec.IntValue EAT_BUDGET;
    public static final ModConfigSpec.IntValue EAT_DIGEST_SECONDS;

    public static final ModConfigSpec.BooleanValue SLIME_HOP;
    public static final ModConfigSpec.DoubleValue SLIME_HOP_HEIGHT;
    public static final ModConfigSpec.DoubleValue SLIME_MEMBRANE_SLOW;
    /**
     * A share of top speed, 0.1 to 0.95, default 0.6: a slime with a top speed of 10 blocks per
     * second starts hopping above 6.
     */
    public static final ModConfigSpec.DoubleValue SLIME_HOP_THRESHOLD;

    /**
     * Defaults to false. Its key is "slime.naturalSpawn", separate from NATURAL_SPAWN at
     * "ownership.naturalSpawn", because of the section it is defined in.
     */
    public static final ModConfigSpec.BooleanValue SLIME_NATURAL_SPAWN;

    static {
        // One builder collects every setting. Each comment() call attaches its text to the next
        // define only, which is why every define here is chained straight after its comment.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // push and pop must match: every key defined between them lands in that section, so a
        // missing pop would move all later keys into the wrong table.
        b.push("deck");
        // The upper bound comes from MAX_DECK_RADIUS_LIMIT, so code that sizes things by that
        // constant and the range of this value cannot drift apart.
        MAX_DECK_RADIUS = b.comment("Largest radius of a colossus deck in blocks. Sable removes decks much wider than about 100 blocks, so keep this at 64 or less.").defineInRange("maxRadius", 64, 8, MAX_DECK_RADIUS_LIMIT);
        ENABLE_REGROWTH = b.comment("Slowly restore blocks missing from the deck (never over blocks the players placed).").define("regrowth", true);
        REGROW_INTERVAL_SECONDS = b.comment("Seconds between regrowth passes.").defineInRange("regrowIntervalSeconds", 45, 5, 3600);
        REGROW_BLOCKS_PER_PASS = b.comment("How many missing blocks one pass restores.").defineInRange("regrowBlocksPerPass", 6, 1, 256);
        HULLS = b.comment("The body of a colossus (belly, legs, head, shell) is solid: invisible blocks in its deck, so nobody walks or flies through the animal. Switch off if the physics of the decks gets too heavy.").define("solidBodies", true);
        ISLANDS = b.comment("Every new colossus gets islands on its back (a camp, a ruin, a grove...), different for each colossus.").define("islands", true);
        ISLAND_COUNT = b.comment("How many islands a new colossus gets (the first is a camp, the second a ruin, both with a chest).").defineInRange("islandCount", 4, 0, 7);
        b.pop();

        b.push("entity");
        ENABLE_MOVEMENT = b.comment("Colossi walk, rest and can be steered. Off: they stand where they were summoned.").define("movement", true);
        TRACKING_RANGE_CHUNKS = b.comment("How far away (in chunks) players still see a colossus.").defineInRange("trackingRangeChunks", 20, 8, 32);
        b.pop();

        b.push("effects");
        ENABLE_EFFECTS = b.comment("Camera shake, rumble, dust and falling rocks near a colossus, for everybody. Each player can also switch them off in colossi-client.toml.").define("enabled", true);
        SHAKE_STRENGTH = b.comment("Strength of the camera shake near a colossus (0 = none, 1 = default). Multiplied with the player's own client setting.").defineInRange("shakeStrength", 1.0, 0.0, 3.0);
        b.pop();

        b.push("walk");
        AVOID_BUILDINGS = b.comment("A wandering colossus steers round what people built (and villages and ruins). A colossus somebody steers never does; its helmsman is warned.").define("avoidBuildings", true);
        b.pop();

        b.push("flight");
        FLIGHT_DRIFT = b.comment("A flying colossus that nobody steers drifts slowly with a wind that changes direction over minutes instead of standing still. Off: it hovers in place.").define("drift", true);
        FLIGHT_DRIFT_SPEED = b.comment("Blocks per second of that drift (a storm makes it up to 2.5 times as fast).").defineInRange("driftSpeed", 0.4, 0.0, 2.0);
        b.pop();

        b.push("sea");
        SEA_DRIFT = b.comment("A swimming colossus that nobody steers drifts slowly with the current instead of standing still. Off: it holds its place.").define("drift", true);
        SEA_DRIFT_SPEED = b.comment("Blocks per second of that drift (a storm makes it up to 2.5 times as fast).").defineInRange("driftSpeed", 0.3, 0.0, 2.0);
        b.pop();

        b.push("breach");
        BREACH_ENABLED = b.comment("The Jasconius can rise out of the water in a slow leap (a helmsman asks for it with R, a wild one does it now and then when nobody is aboard).").define("enabled", true);
        BREACH_WILD = b.comment("A wild whale breaches by itself every 8 to 15 minutes when a player is near to see it.").define("wild", true);
        BREACH_WILD_PASSENGERS = b.comment("A wild whale may also breach with players on its deck.").define("wildWithPassengers", false);
        b.pop();

        b.push("escort");
        ESCORT_ENABLED = b.comment("A swimming colossus is escorted by dolphins at its bow (only while a player is near).").define("enabled", true);
        ESCORT_MAX = b.comment("The most dolphins one colossus keeps.").defineInRange("max", 3, 0, 8);
        b.pop();

        b.push("voice");
        VOICE_SONG = b.comment("The sky jellyfish sings now and then; it can be heard far away.").define("song", true);
        VOICE_TRAIN = b.comment("The steam centipede chuffs as it walks, lets off steam and blows its whistle now and then.").define("train", true);
        b.pop();

        b.push("chain");
        CHAIN_MAX_CARS = b.comment("The most cars a steam centipede pulls (its species file lists eight). Fewer cars are lighter on the server: every car is a deck of its own.").defineInRange("maxCars", 8, 1, 16);
        b.pop();

        b.push("spotlights");
        SPOT_ENABLED = b.comment("The searchlights of the steam centipede sweep the country and follow players and monsters.").define("enabled", true);
        SPOT_REAL_LIGHT = b.comment("Where a beam lands the server puts invisible light blocks that come and go with it, so that the beam really lights the country (and keeps monsters from spawning in it). Switch off to draw the beams only.").define("realLight", true);
        SPOT_TRACK = b.comment("A light now and then fixes on a player or a monster that is near and follows it for a few seconds.").define("track", true);
        SPOT_ONLY_DARK = b.comment("The lights are on only at night and in a thunderstorm (off: always).").define("onlyAtNight", true);
        SPOT_RANGE = b.comment("How far a beam reaches, in blocks.").defineInRange("range", 56, 16, 128);
        b.pop();

        b.push("callStation");
        CALL_STATION_ENABLED = b.comment("A steam transmitter put in a Call Station calls a steam centipede, which appears behind the player and runs to the station.").define("enabled", true);
        CALL_STATION_DISTANCE = b.comment("How far behind the caller the called centipede appears, in blocks (nearer when the ground behind is water or not simulated, never under 48).").defineInRange("distance", 110, 48, 200);
        b.pop();

        b.push("rope");
        ROPE_ENABLED = b.comment("A flying colossus that hangs low and slow lets down a rope from its pier; use it to be hoisted aboard.").define("enabled", true);
        b.pop();

        b.push("parachute");
        PARACHUTE_ENABLED = b.comment("Parachutes work (slow falling until the ground or the water).").define("enabled", true);
        PARACHUTE_AUTO = b.comment("A parachute in the hotbar or the off hand opens by itself after a fall of twelve blocks.").define("autoDeploy", true);
        b.pop();

        b.push("whistle");
        WHISTLE_RANGE = b.comment("How far away a colossus still hears the whistle, in blocks (it must be loaded: give it chunk loading in its console to call it from afar).").defineInRange("range", 256, 16, 2000);
        WHISTLE_COOLDOWN = b.comment("Seconds before the whistle can be used again.").defineInRange("cooldownSeconds", 3, 0, 60);
        b.pop();

        b.push("lift");
        LIFT_SLOW = b.comment("A walking colossus slows down while its lift is in use (the cabin moves or somebody stands in it), so boarding is easy.").define("slowWhileInUse", true);
        LIFT_SLOW_SCALE = b.comment("How fast it walks then, as a share of its normal speed.").defineInRange("slowScale", 0.35, 0.1, 1.0);
        b.pop();

        b.push("trail");
        TRAIL_ENABLED = b.comment("A landing foot leaves a footprint: a patch of the natural top blocks (grass, dirt, podzol) turns to coarse dirt and is put back later. Nothing built is touched.").define("enabled", true);
        TRAIL_RESTORE_SECONDS = b.comment("Seconds until a footprint is put back (also after a restart: it is written down).").defineInRange("restoreSeconds", 300, 20, 86400);
        TRAIL_MAX_BLOCKS = b.comment("The most blocks one footprint changes.").defineInRange("maxBlocksPerStep", 40, 0, 120);
        b.pop();

        b.push("dredge");
        DREDGE_ENABLED = b.comment("A swimming colossus scrapes the soft seabed (sand, gravel, dirt, clay, mud, sea plants) under its belly in shallow water, so it can cross seas too shallow for its hull. The blocks come back later. Rock is never touched: it stays an obstacle like the shore.").define("enabled", true);
        DREDGE_RESTORE_SECONDS = b.comment("Seconds until scraped blocks come back, give or take 30 (also after a restart: they are written down). A block waits while the colossus is still over it.").defineInRange("restoreSeconds", 150, 20, 3600);
        DREDGE_MAX_BLOCKS = b.comment("The most scraped blocks waiting to come back, in one dimension. When the limit is reached the colossus stops scraping.").defineInRange("maxBlocks", 50_000, 1000, 500_000);
        b.pop();

        b.push("crush");
        CRUSH_ENABLED = b.comment("A land colossus that somebody steers at a run crushes the trees and bushes in its way and shaves the hills it cannot climb. Everything comes back later (also after a restart).").define("enabled", true);
        CRUSH_VEGETATION = b.comment("Trees, leaves, bushes, flowers and snow in the path are removed.").define("vegetation", true);
        CRUSH_HILLS = b.comment("Hills higher than the legs can climb are shaved down to what they can. Only natural blocks; buildings stop the cut and the giant slows.").define("hills", true);
        CRUSH_RESPECT_CLAIMS = b.comment("Ask the other mods (chunk claims) whether the steering player may break blocks in a chunk, and leave the chunk alone if not.").define("respectClaims", true);
        CRUSH_MIN_SPEED = b.comment("Blocks per second from which the giant crushes.").defineInRange("minSpeed", 4.0, 0.5, 30.0);
        CRUSH_MAX_RISE = b.comment("How many blocks above its feet the ground may rise before the giant shaves it.").defineInRange("maxRise", 3.0, 1.0, 8.0);
        CRUSH_REGROW_SECONDS = b.comment("Seconds until a crushed block is put back.").defineInRange("regrowSeconds", 300, 10, 7200);
        CRUSH_BLOCKS_PER_TICK = b.comment("The most blocks all colossi together remove in one tick (a queue would only slow the giant, so this is a ceiling).").defineInRange("blocksPerTick", 400, 20, 4000);
        CRUSH_RESTORE_PER_SECOND = b.comment("The most blocks put back in one second.").defineInRange("restorePerSecond", 2000, 100, 20_000);
        CRUSH_MAX_RECORDS = b.comment("The most crushed blocks written down at once; above it the giant stops crushing until some are back.").defineInRange("maxRecords", 2_000_000, 1000, 10_000_000);
        b.pop();

        b.push("terrain");
        // Each string passed to comment() becomes one comment line above the key, giving a
        // six-line explanation in the written file.
        TERRAIN_MODE = b.comment(
                "How the colossi deal with the ground in their way (a server-side setting, all species; flying ones ignore it).",
                "normal (default): the usual rules: a colossus climbs what its legs can climb, shaves hills when somebody steers it at a run, steers round buildings and shoals.",
                "destructive: far more of the path is cleared: stone hills and shoals too, also while it wanders (the owner must be online), and a lower speed is enough. The blocks come back later, claims are respected,",
                "block entities, bedrock and the decks are never touched, and a wild colossus destroys nothing. See [terrain.destructive].",
                "phase: natural terrain is no obstacle and nothing is destroyed: a land colossus climbs any hill at full pace, a swimming one crosses shoals; buildings still stop it. See [terrain.phase].",
                "An unknown value means normal.").define("mode", "normal");
        // A nested push inside "terrain": the keys below are written under "terrain.destructive"
        // until the pop that follows.
        b.push("destructive");
        TD_UNATTENDED = b.comment("The colossus crushes and dredges also while it wanders or is whistled (the owner is the one the claims are asked about and must be online). A wild colossus destroys nothing.").define("unattended", true);
        TD_MIN_SPEED = b.comment("Blocks per second from which it crushes (normal: crush.minSpeed).").defineInRange("minSpeed", 0.5, 0.1, 30.0);
        TD_MAX_RISE = b.comment("How many blocks above its feet the ground may rise before it is shaved (normal: crush.maxRise).").defineInRange("maxRise", 10.0, 1.0, 40.0);
        TD_MAX_CUT = b.comment("The most blocks cut off one column (normal: 24); a higher cliff stays.").defineInRange("maxCut", 64, 1, 256);
        TD_WIDEN = b.comment("The swath is this many blocks wider on each side than in normal mode.").defineInRange("widen", 10, 0, 40);
        TD_AHEAD = b.comment("How far ahead of the front feet the swath reaches (normal: 30).").defineInRange("ahead", 40.0, 10.0, 80.0);
        TD_HARD_BLOCKS = b.comment("Besides the soft ground and the plants, the blocks of the tag colossi:destructible_terrain go too (terracotta, basalt, tuff, packed ice and the like). Never bedrock, obsidian or block entities.").define("hardBlocks", true);
        TD_DREDGE_DEPTH = b.comment("How deep a swimming colossus may dig a hard seabed away (normal: the number of its species file, 6 for the Jasconius).").defineInRange("dredgeMaxDepth", 12, 1, 64);
        TD_BUILDINGS = b.comment("Also remove what people built (planks, bricks, glass, wool and the like) in the path. Never block entities, never in a claim, always written down in the ledger. Off by default.").define("buildings", false);
        TD_PERMANENT = b.comment("Nothing is written to the ledger and nothing comes back. Off by default; the first use in a world tells the owner.").define("permanent", false);
        TD_BLOCKS_PER_TICK = b.comment("The most blocks all colossi together remove in one tick in this mode (normal: crush.blocksPerTick).").defineInRange("blocksPerTick", 800, 20, 8000);
        // Closes only "destructive"; "terrain" stays open so that "phase" is opened as its
        // sibling.
        b.pop();
        b.push("phase");
        TP_CLIMB = b.comment("Blocks per second a land colossus may rise or sink in phase mode (normal: 1 standing, 4 at a run). The deck still rises over a hill, riders are never inside rock.").defineInRange("climbPerSecond", 8.0, 1.0, 40.0);
        b.pop();
        // The second pop in a row closes "terrain" itself, so "golem" opens at top level again.
        b.pop();

        b.push("golem");
        GOLEM_HEAVY = b.comment("The Stone Golem crushes more than other colossi (a wider swath, a deeper cut, hard natural blocks) whatever terrain.mode says (not in phase mode). Claims are respected, buildings stay, a wild golem destroys nothing.").define("heavyDestruction", true);
        GOLEM_LEVEL = b.comment("The feet of the golem and the wheels of its caravan level the ground under them (bumps cut down, dips filled, the track worn); it all comes back later.").define("level", true);
        GOLEM_LEVEL_RESTORE_SECONDS = b.comment("Seconds until levelled ground is put back (also after a restart: it is written down).").defineInRange("levelRestoreSeconds", 300, 20, 86400);
        GOLEM_LEVEL_MAX_RECORDS = b.comment("The most levelled blocks written down at once; above it the golem stops levelling until some are back.").defineInRange("levelMaxRecords", 400_000, 1000, 5_000_000);
        GOLEM_BREAKTHROUGH = b.comment("The ability Breakthrough of the golem: for a while it bores a tunnel through whatever is in its way (a mountain too). Switch it off here.").define("breakthrough", true);
        GOLEM_BT_RESTORE_SECONDS = b.comment("Seconds until the blocks of a tunnel come back (they wait while the caravan or a player is near).").defineInRange("breakthroughRestoreSeconds", 120, 10, 86400);
        b.pop();

        b.push("catch");
        TENTACLE_CATCH = b.comment("A flying colossus with a catching tentacle (the Aurelia) grabs a player who falls off its deck and carries them back onto the walkway.").define("enabled", true);
        TENTACLE_CATCH_COOLDOWN = b.comment("Seconds a caught player cannot be caught again.").defineInRange("cooldownSeconds", 10, 0, 300);
        b.pop();

        b.push("critters");
        CRITTERS_ENABLED = b.comment("Birds, squirrels, butterflies and frogs live on the back of a colossus (never saved, made again when the deck loads).").define("enabled", true);
        CRITTER_DENSITY = b.comment("How many of them: 1 is the normal number, 0 none, 2 twice as many.").defineInRange("density", 1.0, 0.0, 2.0);
        b.pop();

        b.push("weather");
        WEATHER_ENABLED = b.comment("Colossi react to Tempest Almanac phenomena (needs that mod; the seasons of Serene Seasons are a client setting).").define("enabled", true);
        WEATHER_SHELTER = b.comment("A strong magic storm, holy storm, blizzard or gale makes a colossus that nobody steers lie down to wait it out.").define("shelterInStorms", true);
        WEATHER_SLOW = b.comment("A gale or a blizzard slows a walking colossus down (to 70 percent at the strongest).").define("slowInStorms", true);
        b.pop();

        b.push("stomp");
        STOMP_ENABLED = b.comment("A walking colossus hurts what stands under a landing foot (creatures on the deck are safe).").define("enabled", true);
        STOMP_DAMAGE = b.comment("Damage of one stomp. The default kills anything. 0 = the feet only push.").defineInRange("damage", 1000.0, 0.0, 100_000.0);
        STOMP_RADIUS = b.comment("Half the width of the square a landing foot stomps, in blocks (the foot itself is 14 wide, so 8 reaches a block past it).").defineInRange("radius", 8.0, 2.0, 14.0);
        STOMP_PUSH = b.comment("The legs push away whatever stands against them, so nobody can stand inside a leg.").define("push", true);
        b.pop();

        b.push("ownership");
        // A limit of 0 is inside the range and means no limit, per the file comment.
        MAX_PER_PLAYER = b.comment("How many colossi one player can own (0 = no limit). Operators ignore it.").defineInRange("maxPerPlayer", 2, 0, 64);
        OWNED_COLOSSI_WANDER = b.comment("An owned colossus wanders on its own when nobody steers it (a wild one always wanders).").define("ownedColossiWander", false);
        CHUNK_LOAD_RADIUS = b.comment("Chunks loaded around a colossus whose console has chunk loading on (radius 2 = 5 by 5 chunks). A colossus that is steered faster than 8 blocks per second loads at least radius 3.").defineInRange("chunkLoadRadius", 2, 0, 4);
        NATURAL_SPAWN = b.comment("New Overworld chunks have a tiny chance to hold a wild colossus.").define("naturalSpawn", true);
        // The three spawn chances share the range 100 to 100,000,000 but have their own defaults:
        // 20,000 per new chunk, 15,000 per deep ocean chunk and 20,000 per land chunk for the sky.
        NATURAL_SPAWN_CHANCE = b.comment("Chance per new chunk, as 1 in this many.").defineInRange("naturalSpawnChance", 20_000, 100, 100_000_000);
        NATURAL_SPAWN_OCEAN_CHANCE = b.comment("Chance per new deep ocean chunk of a wild Jasconius, as 1 in this many.").defineInRange("naturalSpawnOceanChance", 15_000, 100, 100_000_000);
        NATURAL_SPAWN_SKY_CHANCE = b.comment("Chance per new land chunk of a wild Aurelia in the sky, as 1 in this many.").defineInRange("naturalSpawnSkyChance", 20_000, 100, 100_000_000);
        NATURAL_SPAWN_SPACING = b.comment("No natural colossus spawns closer than this many blocks to another colossus.").defineInRange("naturalSpawnSpacing", 2000, 100, 100_000);
        MAX_WILD_COLOSSI = b.comment("Natural spawning stops while this many wild colossi exist in the world.").defineInRange("maxWildColossi", 8, 0, 1000);
        b.pop();

        b.push("slime");
        SLIME_HOP = b.comment("A slime colossus that somebody steers faster than 60 percent of its top speed bounces instead of sliding.").define("hop", true);
        SLIME_HOP_HEIGHT = b.comment("The highest a hop may lift the slime, in blocks.").defineInRange("hopHeight", 1.25, 0.25, 4.0);
        SLIME_HOP_THRESHOLD = b.comment("The share of its top speed from which a steered slime hops (0.6 = 60 percent).").defineInRange("hopThreshold", 0.6, 0.1, 0.95);
        SLIME_MEMBRANE_SLOW = b.comment("How fast a creature moves while it is inside the body of a slime colossus (one can walk in from every side): 1.0 is not slowed at all, a cobweb is 0.25.").defineInRange("membraneSlow", 0.45, 0.1, 1.0);
        SLIME_NATURAL_SPAWN = b.comment("New Overworld chunks have a tiny chance to hold a wild slime colossus.").define("naturalSpawn", false);
        // Nested inside "slime", so these keys live under "slime.eat"; the two pops that follow
        // close "eat" and then "slime".
        b.push("eat");
        EAT_ENABLED = b.comment("The digester of a slime colossus eats the creatures inside its body whose spawn egg is in its filter (an empty filter eats nothing). Needs the owner online. Players, pets, named, leashed and ridden creatures, villagers and colossi are never eaten.").define("enabled", true);
        EAT_HOSTILE_ONLY = b.comment("Only hostile creatures can be eaten, even if the egg of a peaceful one is in the filter.").define("hostileOnly", true);
        // The default is built with List.of, which gives an immutable list of five ids.
        EAT_DENY = b.comment("Entity ids that are never eaten, whatever the filter says.").defineListAllowEmpty("denyList", List.of("minecraft:warden", "minecraft:wither", "minecraft:ender_dragon", "minecraft:iron_golem", "minecraft:snow_golem"), o -> o instanceof String);
        // The range includes 0, so a server can keep eating switched on while the digester takes
        // no creature in a look.
        EAT_BUDGET = b.comment("The most creatures one digester eats in one look (every 4 ticks, so this is a ceiling per second).").defineInRange("budgetPerTick", 2, 0, 20);
        EAT_DIGEST_SECONDS = b.comment("Seconds until a digested creature gives its drops (its own loot table, rolled when it was eaten).").defineInRange("digestSeconds", 20, 1, 3600);
        b.pop();
        b.pop();

        // Built only after the last pop, so every section is closed and every handle above belongs
        // to SPEC.
        SPEC = b.build();
    }

    /**
     * The private constructor prevents instances; everything in the class is static and reached
     * through the class name.
     */
    private ColossiConfig() {}
}

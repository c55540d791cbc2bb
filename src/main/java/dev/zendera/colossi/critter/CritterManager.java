package dev.zendera.colossi.critter;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.compat.SeasonCompat;
import dev.zendera.colossi.compat.TempestCompat;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.deck.DeckTemplates;
import dev.zendera.colossi.deck.IslandSpots;
import dev.zendera.colossi.effects.Season;
import dev.zendera.colossi.effects.WeatherLook;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.entity.CritterEntity;
import dev.zendera.colossi.species.DeckShape;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5575;
import net.minecraft.class_5819;

public final class CritterManager {

    /** How often, in ticks, each deck decides who should live on it. */
    public static final int PASS = 100;

    /** Most critters spawned on one deck in a single pass. */
    private static final int PER_PASS = 3;

    /** A player must be within this distance of the colossus for its deck to be tended. */
    private static final double NEAR = 160.0;

    /** Colossi already logged as wanting no critters at all. */
    private static final Set<UUID> LOGGED_EMPTY = new HashSet<>();

    private CritterManager() {}

    private record Wanted(int[] counts, Season season, boolean day, boolean rain,
            WeatherLook.Look weather, boolean pond, boolean meadow) {}

    /**
     * The deck spots and the roster both come from the colossus's species and UUID, so one
     * colossus always gives the same pond and meadow answer.
     */
    private static Wanted wanted(class_3218 level, ColossusEntity colossus) {
        DeckTemplates.Decorated deck =
                DeckTemplates.decorated(level, colossus.species(), colossus.method_5667());
        // Piece 2 is a pond, piece 4 a flower meadow.
        boolean pond = deck.spots().stream().anyMatch(s -> s.piece() == IslandSpots.POND);
        boolean meadow = deck.spots().stream().anyMatch(s -> s.piece() == IslandSpots.MEADOW);
        Season season = SeasonCompat.current(level);
        // Weather only counts when it is enabled and Tempest is loaded.
        WeatherLook.Look weather = ColossiConfig.WEATHER_ENABLED.get() && TempestCompat.loaded()
                ? WeatherLook.of(TempestCompat.server(level)) : WeatherLook.Look.CALM;
        // This is the time within one 24000-tick day. Night is 12500 to 23500 inclusive;
        // everything else counts as day.
        long dayTime = level.method_8532() % 24000L;
        boolean day = dayTime < 12500 || dayTime > 23500;
        Set<CritterKind> allowed = new HashSet<>();
        for (CritterKind k : CritterKind.values()) {
            if (colossus.species().effects().critters().contains(k.id())) allowed.add(k);
        }
        int[] counts = CritterPlan.counts(season, day, level.method_8419(), weather,
                ColossiConfig.CRITTER_DENSITY.get(), pond, meadow, allowed);
        return new Wanted(counts, season, day, level.method_8419(), weather, pond, meadow);
    }

    /** One-line summary of the critter state of a deck: what is wanted and what is alive. */
    public static String status(class_3218 level, ColossusEntity colossus, UUID deckId) {
        if (colossus.species() == null) return "colossus without a species";
        boolean near = false;
        // The distance is checked against NEAR squared, so no square root is taken.
        for (class_3222 p : level.method_18456()) if (p.method_5858(colossus) < NEAR * NEAR) near = true;
        List<? extends CritterEntity> mine = level.method_18198(class_5575.method_55374(CritterEntity.class),
                c -> deckId.equals(c.deck()));
        Wanted w = wanted(level, colossus);
        StringBuilder sb = new StringBuilder()
                .append("enabled=").append(ColossiConfig.CRITTERS_ENABLED.get())
                .append(" near=").append(near)
                .append(" deck=").append(DeckBuilder.find(level, deckId) != null)
                .append(" season=").append(w.season())
                .append(" day=").append(w.day())
                .append(" rain=").append(w.rain())
                .append(String.format(Locale.ROOT, " wind=%.2f snow=%.2f", w.weather().wind(), w.weather().snow()))
                .append(" pond=").append(w.pond()).append(" meadow=").append(w.meadow());
        for (CritterKind kind : CritterKind.values()) {
            long have = mine.stream().filter(c -> c.kind() == kind && !c.method_31481()).count();
            sb.append(" | ").append(kind.id()).append(" wanted ")
                    .append(w.counts()[kind.ordinal()]).append(" have ").append(have);
        }
        return sb.toString();
    }

    /** Runs a pass once per {@link #PASS} ticks, at offset 33 within the period. */
    public static void tick(class_3218 level, ColossusEntity colossus, UUID deckId) {
        // The pass runs when the counter hits 33, 133, 233 and so on.
        if (colossus.field_6012 % PASS != 33) return;
        pass(level, colossus, deckId);
    }

    /** One pass: top each kind's population up or remove the surplus. Both only happen
     * while a player is near. Returns the number of critters spawned. */
    public static int pass(class_3218 level, ColossusEntity colossus, UUID deckId) {
        if (!ColossiConfig.CRITTERS_ENABLED.get() || colossus.species() == null) return 0;
        ServerSubLevel sub = DeckBuilder.find(level, deckId);
        if (sub == null) return 0;
        boolean near = false;
        for (class_3222 p : level.method_18456()) if (p.method_5858(colossus) < NEAR * NEAR) near = true;
        List<? extends CritterEntity> mine = level.method_18198(class_5575.method_55374(CritterEntity.class),
                c -> deckId.equals(c.deck()));
        // With no player near, there is neither spawning nor culling.
        if (!near) return 0; // culling waits for someone to see, too
        DeckTemplates.Decorated deck =
                DeckTemplates.decorated(level, colossus.species(), colossus.method_5667());
        Wanted w = wanted(level, colossus);
        int[] want = w.counts();
        // Logged once per colossus when no critters at all are wanted.
        if (Arrays.stream(want).sum() == 0
                && LOGGED_EMPTY.add(colossus.method_5667())) {
            // LOGGED_EMPTY is never cleared, so each colossus is logged at most once, even if its
            // deck wants critters again and later none.
            Colossi.LOG.info("No critters wanted on {}: {}", colossus.method_5667(),
                    status(level, colossus, deckId));
        }
        class_5819 random = level.method_8409();
        int made = 0;
        for (CritterKind kind : CritterKind.values()) {
            List<CritterEntity> have = new ArrayList<>();
            for (CritterEntity c : mine)
                if (c.kind() == kind && !c.method_31481()) have.add(c);
            int missing = want[kind.ordinal()] - have.size();
            // When missing is negative, the first -missing live critters are removed. Targets are
            // never negative, so this never indexes past the list. Culling has no per-pass cap.
            for (int i = 0; i < -missing; i++) have.get(i).method_31472();
            // made is shared by all kinds, so the PER_PASS cap covers the whole pass. Kinds
            // earlier in CritterKind order fill first.
            for (int i = 0; i < missing && made < PER_PASS; i++) {
                if (spawn(level, sub, deck, colossus, kind, deckId, random)) made++;
            }
        }
        return made;
    }

    /** Water line the fish swim at, in the hull's local frame. */
    static double waterLocalY(ColossusEntity colossus) {
        // The water line is the draft less 24, so a draft of 30 puts the water line at local y 6.
        return colossus.species().medium().draft() - DeckBuilder.LIFT;
    }

    /**
     * Tries up to 40 random columns and returns false if none works. Frogs give up at once when
     * the deck has no pond.
     */
    private static boolean spawn(class_3218 level, ServerSubLevel sub, DeckTemplates.Decorated deck,
                                 ColossusEntity colossus, CritterKind kind, UUID deckId,
                                 class_5819 random) {
        DeckShape shape = colossus.species().body().deck();
        DeckGround ground = new DeckGround(sub.getPlot().getEmbeddedLevelAccessor(), shape);
        // Up to 40 random tries to find a spot.
        class_243 at = null;
        for (int attempt = 0; attempt < 40 && at == null; attempt++) {
            // Picks a point on an ellipse scaled to 15–85% of the deck's half extents. With
            // halfWidth 10, radius 0.5 and angle π/2, x is 5 and z is 0.
            double angle = random.method_43058() * Math.PI * 2;
            double radius = 0.15 + 0.7 * random.method_43058();
            int x = (int) Math.round(shape.halfWidth() * radius * Math.sin(angle));
            int z = (int) Math.round(shape.halfLength() * radius * Math.cos(angle));
            if (kind == CritterKind.FROG) {
                // Frogs live on the pond's rim, or nowhere.
                List<IslandSpots.Spot> ponds = deck.spots().stream()
                        .filter(s -> s.piece() == IslandSpots.POND).toList();
                if (ponds.isEmpty()) return false;
                IslandSpots.Spot pond = ponds.get(random.method_43048(ponds.size()));
                // The rim sits 4.2 blocks out from the pond spot and is rounded to whole blocks.
                // Here x uses cos and z uses sin, the reverse of the deck ellipse above.
                x = pond.x() + (int) Math.round(Math.cos(angle) * 4.2);
                z = pond.z() + (int) Math.round(Math.sin(angle) * 4.2);
            } else if (kind == CritterKind.BUTTERFLY) {
                // Butterflies flutter over the wildflowers when the deck grew a meadow, else
                // anywhere on the deck.
                List<IslandSpots.Spot> meadows = deck.spots().stream()
                        .filter(s -> s.piece() == IslandSpots.MEADOW).toList();
                if (!meadows.isEmpty()) {
                    IslandSpots.Spot m = meadows.get(random.method_43048(meadows.size()));
                    x = m.x() + (int) Math.round(Math.cos(angle) * 4.0);
                    z = m.z() + (int) Math.round(Math.sin(angle) * 4.0);
                }
            }
            // Fish ignore the x and z picked above. They always get a spot on the first attempt,
            // because no block check is made.
            if (kind == CritterKind.FISH) {
                // Swim starboard or port at the waterline, a little off the hull.
                int side = random.method_43056() ? 1 : -1;
                // Starts 3 blocks outside the hull's half width on either side, along the middle
                // 70% of its half length each way, and 0.4 below the water line.
                at = new class_243(side * (shape.halfWidth() + 3.0) + 0.5,
                        waterLocalY(colossus) - 0.4, Math.round(shape.halfLength()
                        * (random.method_43058() * 1.4 - 0.7)) + 0.5);
            } else if (kind == CritterKind.BIRD || kind == CritterKind.GULL) {
                // Birds sit on the highest block of the column, trees included.
                int top = ground.topAny(x, z);
                // Adding one to the top block puts the bird on top of it rather than inside it.
                if (top != DeckGround.NONE) at = DeckGround.centre(x, top + 1, z);
            } else if (ground.walkable(x, z)) {
                int surface = ground.surfaceY(x, z);
                // Butterflies start one block above standing height, so they begin in the air.
                at = DeckGround.centre(x, kind == CritterKind.BUTTERFLY ? surface + 1 : surface, z);
            }
        }
        if (at == null) return false;
        CritterEntity critter = ModEntities.CRITTER.get().method_5883(level);
        if (critter == null) return false;
        // The variant is drawn uniformly from 0 to kind.variants() - 1.
        critter.init(kind, random.method_43048(kind.variants()), deckId);
        critter.setShape(shape);
        critter.setDraft(colossus.species().medium().draft());
        class_2338 c = sub.getPlot().getCenterBlock();
        // The spot is in the plot's local frame, so adding the plot's centre block gives world
        // coordinates. Yaw is random and pitch is level.
        critter.method_5808(c.method_10263() + at.field_1352, c.method_10264() + at.field_1351,
                c.method_10260() + at.field_1350, random.method_43057() * 360.0F, 0.0F);
        level.method_8649(critter);
        return true;
    }
}

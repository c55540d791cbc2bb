package dev.zendera.colossi.deck;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.critter.CritterManager;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.TerrainProbe;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;

/**
 * Couples a colossus to its physics deck and keeps it attached.
 */
public final class DeckLink {


    /**
     * Ticks we wait before we conclude that the deck is lost. They are counted only while the terrain
     * around the colossus is loaded.
     */
    public static final int GRACE_TICKS = 200;


    /**
     * Null until a deck is built, and again after a lost or destroyed deck is condemned; save
     * writes nothing while it is null.
     */
    private UUID deckId;
    private class_243 offset = new class_243(0.0, DeckBuilder.LIFT, 0.0);
    private int missingTicks;
    /**
     * Once set, tick does nothing more for this object. It is not saved, so a reload tries again.
     */
    private boolean failed;

    /** Version of the solid body fitted into the deck. */
    private int hullVersion;

    /**
     * Raising this makes every pinned deck with a lower saved hullVersion run fitHull once more.
     */
    private static final int HULL_VERSION = 2;

    /** Version of the raised shell of the deck. */
    private int shellVersion = ScolopendraRaise.VERSION;

    /**
     * -1 means the countdown has not started yet; the first regrow call sets it from the config.
     */
    private int regrowTicks = -1;


    public UUID deckId() {
        return deckId;
    }


    public class_243 offset() {
        return offset;
    }


    public void save(class_2487 tag) {
        if (deckId != null) {
            tag.method_25927("Deck", deckId);
            tag.method_10549("DeckDx", offset.field_1352);
            tag.method_10549("DeckDy", offset.field_1351);
            tag.method_10549("DeckDz", offset.field_1350);
            tag.method_10569("HullV", hullVersion);
            tag.method_10569("ShellV", shellVersion);
        }
    }


    public void load(class_2487 tag) {
        if (tag.method_25928("Deck")) {
            deckId = tag.method_25926("Deck");
            offset = new class_243(tag.method_10574("DeckDx"), tag.method_10574("DeckDy"), tag.method_10574("DeckDz"));
            /*Saves without HullV fall back to the older Hull flag.*/
            hullVersion = tag.method_10545("HullV") ? tag.method_10550("HullV") : (tag.method_10577("Hull") ? 1 : 0);
            // Saves without ShellV read as 0, so tick raises the shell of such decks once.
            shellVersion = tag.method_10550("ShellV");
        }
    }


    public void tick(ColossusEntity colossus) {
        if (!(colossus.method_37908() instanceof class_3218 level) || failed) {
            return;
        }

        if (deckId != null && DeckPins.isPinned(deckId)) {
            missingTicks = 0;
            // Keeps the last two poses so the physics step can interpolate between them.
            DeckPins.follow(deckId, colossus);
            if (hullVersion < HULL_VERSION) {
                fitHull(level, colossus);
            }
            if (shellVersion < ScolopendraRaise.VERSION) {
                raiseShell(level, colossus);
            }
            CritterManager.tick(level, colossus, deckId);
            regrow(level, colossus);
            return;
        }

        if (deckId != null) {
            ServerSubLevel existing = DeckBuilder.find(level, deckId);
            if (existing != null) {
                /*The deck exists but is not pinned yet: pin it again.*/
                DeckPins.pin(deckId, colossus, offset);
                missingTicks = 0;
                return;
            }
            /*Count the missing ticks only while the terrain around the colossus is loaded.*/
            if (!TerrainProbe.chunksLoadedAround(level, colossus.method_23317(), colossus.method_23321(), footprint(colossus))) {
                // This resets the count rather than pausing it, so each unload restarts the full
                // grace period.
                missingTicks = 0;
                return;
            }
            // With 200 ticks at 20 ticks a second, the terrain must stay loaded for 10 seconds
            // before the deck counts as lost.
            if (++missingTicks < GRACE_TICKS) {
                return;
            }
            Colossi.LOG.warn("Deck {} of the colossus at {} did not come back, building a new one", deckId, colossus.method_24515());
            DeckAccounts.get(level).condemn(deckId);
            // Falls through, so a new deck can be built in this same tick.
            deckId = null;
        }

        //Wait a couple of ticks after spawn before building.
        if (colossus.field_6012 < 2) {
            return;
        }

        ColossusSpecies species = colossus.species();
        if (species == null) {
            return;
        }

        if (species.footprintRadius() > ColossiConfig.MAX_DECK_RADIUS.get()) {
            Colossi.LOG.error("Deck radius {} of species {} is over the configured limit {}, no deck built", species.footprintRadius(), colossus.speciesId(), ColossiConfig.MAX_DECK_RADIUS.get());
            // Permanent for this object, so the error is logged once, not every tick.
            failed = true;
            return;
        }

        DeckBuilder.Built built = DeckBuilder.build(level, species, colossus.speciesId(), colossus.method_5667(), colossus.method_19538(), colossus.method_36454());
        if (built == null) {
            failed = true;
            return;
        }

        deckId = built.subLevel().getUniqueId();
        offset = built.offset();
        /*A freshly built deck already has the current body and shell.*/
        hullVersion = HULL_VERSION;
        shellVersion = ScolopendraRaise.VERSION;
        // Pinned at once, so the next tick takes the pinned path instead of searching for the
        // deck.
        DeckPins.pin(deckId, colossus, offset);
        Colossi.LOG.info("Deck of {} built: {} blocks in {} ms", colossus.speciesId(), built.blocks(), built.nanos() / 1_000_000);
    }


    /**
     * Fills the body cells of the colossus in the deck with solid hull blocks, once.
     */
    private void fitHull(class_3218 level, ColossusEntity colossus) {
        if (!ColossiConfig.HULLS.get()) {
            // hullVersion stays unchanged, so turning the option on later still fits the hull.
            return;
        }
        ServerSubLevel subLevel = DeckBuilder.find(level, deckId);
        ColossusSpecies species = colossus.species();
        if (subLevel == null || species == null) {
            // Nothing is marked done here, so the fit is tried again next tick.
            return;
        }
        // Marked before fitting, so the fit is not retried whatever it returns.
        hullVersion = HULL_VERSION;
        int cells = HullCells.fit(subLevel, HullCells.of(level, species, colossus.speciesId()), HullCells.carved(level, species, colossus.speciesId()), HullCells.blockOf(species));
        if (cells > 0) {
            Colossi.LOG.info("The body of {} was made solid: {} cells", colossus.speciesId(), cells);
        }
    }


    /**
     * Raises the shell of the deck, once, for decks whose template has a role.
     */
    private void raiseShell(class_3218 level, ColossusEntity colossus) {
        ServerSubLevel subLevel = DeckBuilder.find(level, deckId);
        ColossusSpecies species = colossus.species();
        if (subLevel == null || species == null) {
            return;
        }
        // Marked even when the template has no role, so the role lookup happens only once.
        shellVersion = ScolopendraRaise.VERSION;
        String role = ScolopendraRaise.roleOf(species.deckTemplate().method_12832());
        if (role == null) {
            return;
        }
        int[] changed = ScolopendraRaise.apply(subLevel.getPlot().getEmbeddedLevelAccessor(), role);
        Colossi.LOG.info("The shell of the {} deck at {} was raised: {} old blocks taken away, {} put in", role, colossus.method_24515(), changed[0], changed[1]);
    }


    /**
     * Radius around the colossus in which the chunks must be loaded.
     */
    private static int footprint(ColossusEntity colossus) {
        ColossusSpecies species = colossus.species();
        // 64 without a species; otherwise the footprint plus 8, for example 40 gives 48.
        return species == null ? 64 : species.footprintRadius() + 8;
    }


    /** Regrows the deck on the interval set in the config. */
    private void regrow(class_3218 level, ColossusEntity colossus) {
        if (!ColossiConfig.ENABLE_REGROWTH.get()) {
            return;
        }
        if (regrowTicks < 0) {
            // Seconds to ticks: 300 seconds gives 6000 ticks.
            regrowTicks = ColossiConfig.REGROW_INTERVAL_SECONDS.get() * 20;
        }
        // The pass runs when the count reaches 0, so the first pass comes one full interval after
        // start.
        if (--regrowTicks > 0) {
            return;
        }
        regrowTicks = ColossiConfig.REGROW_INTERVAL_SECONDS.get() * 20;

        regrowNow(level, colossus);
    }

    /**
     * The very same pass, but not by the clock.
     *
     * @return How many blocks we have returned to the deck.
     */
    public int regrowNow(class_3218 level, ColossusEntity colossus) {
        ServerSubLevel subLevel = deckId == null ? null : DeckBuilder.find(level, deckId);
        ColossusSpecies species = colossus.species();
        if (subLevel == null || species == null) {
            return 0;
        }
        return DeckRegrowth.pass(level, colossus, subLevel, DeckRegrowth.blocksPerPass(species));
    }


    /** Stops holding the deck at the colossus. */
    public void release() {
        if (deckId != null) {
            // deckId is kept, so a later tick finds the deck again and re-pins it.
            DeckPins.unpin(deckId);
        }
    }


    /**
     * Removes the deck along with the colossus.
     */
    public void destroy(class_3218 level) {
        if (deckId != null) {
            if (DeckBuilder.find(level, deckId) == null) {
                DeckAccounts.get(level).condemn(deckId);
            } else {
                /*The deck is loaded: condemn it at once.*/
                DeckAccounts.get(level).condemnNow(deckId);
            }
        }
        deckId = null;
    }
}

/*
 * Keeps one colossus's lift cabin alive: it builds the cabin as a separate pinned sub-level, moves
 * it up and down with LiftMath, and saves its state with the colossus. tick() runs each server
 * tick. If the pinned cabin exists, it is moved. If the cabin is unpinned, tick re-pins it once it
 * is found again, or replaces it after 200 loaded ticks without it. If no cabin exists, tick
 * builds one. press() is the lever entry point and busy() the query other code can ask. State
 * changes go through setState, which plays sounds and keeps the deck's landing lever and the
 * cabin's lever in step with the direction.
 */
package dev.zendera.colossi.lift;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.ModBlocks;
import dev.zendera.colossi.deck.DeckAccounts;
import dev.zendera.colossi.deck.DeckBuilder;
import dev.zendera.colossi.deck.DeckPins;
import dev.zendera.colossi.deck.DeckTemplates;
import dev.zendera.colossi.deck.LiftGenerator;
import dev.zendera.colossi.deck.RuinsGenerator;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.motion.TerrainProbe;
import dev.zendera.colossi.species.ColossusLift;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.EmbeddedPlotLevelAccessor;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2401;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class LiftLink {

    private static final double MARGIN = 0.3;
    /**
     * Height of the cabin's occupancy box above its floor, passed to LiftMath.inCabin.
     */
    private static final double HEIGHT = 4.0;

    private UUID cabinId;
    /**
     * Cabin offset from the colossus with the ground offset removed, so that adding rise gives the
     * cabin's current place and a rise of 0 is the top.
     */
    private class_243 anchorOffset = class_243.field_1353;

    private LiftMath.State state = LiftMath.State.WAITING_BELOW;
    /**
     * Vertical offset of the cabin below the top; it is 0 or negative, as load() and
     * LiftMath.groundOffset keep it.
     */
    private double rise;
    private int waitTicks;
    /**
     * Counts consecutive ticks in which the cabin was neither pinned nor found while the chunks
     * around it were loaded.
     */
    private int missingTicks;
    private int soundTicks;

    /**
     * Set when a build returns null. It is never cleared or saved, so this link stops building for
     * the rest of its life in memory.
     */
    private boolean failed;

    public UUID cabinId() {
        return cabinId;
    }

    public LiftMath.State state() {
        return state;
    }

    public double rise() {
        return rise;
    }

    public int waitTicks() {
        return waitTicks;
    }

    /**
     * Writes nothing without a cabin, so load() sees no "Cabin" key and leaves the defaults.
     * missingTicks, soundTicks and failed are not stored.
     */
    public void save(class_2487 tag) {
        if (cabinId == null) {
            return;
        }
        tag.method_25927("Cabin", cabinId);
        tag.method_10549("CabinDx", anchorOffset.field_1352);
        tag.method_10549("CabinDy", anchorOffset.field_1351);
        tag.method_10549("CabinDz", anchorOffset.field_1350);
        tag.method_10569("CabinState", state.ordinal());
        tag.method_10549("CabinRise", rise);
        tag.method_10569("CabinWait", waitTicks);
    }

    public void load(class_2487 tag) {
        if (!tag.method_25928("Cabin")) {
            return;
        }
        cabinId = tag.method_25926("Cabin");
        anchorOffset = new class_243(tag.method_10574("CabinDx"), tag.method_10574("CabinDy"),
                tag.method_10574("CabinDz"));
        LiftMath.State[] all = LiftMath.State.values();
        // Clamps the stored ordinal into the enum's range, so a bad value such as 9 loads as the
        // last state rather than throwing.
        state = all[Math.max(0, Math.min(all.length - 1, tag.method_10550("CabinState")))];
        // Clamps a stored rise above 0 down to 0, for example 2.5 becomes 0, keeping the cabin at
        // or below the top.
        rise = Math.min(0, tag.method_10574("CabinRise"));
        waitTicks = tag.method_10550("CabinWait");
    }

    public void tick(ColossusEntity colossus) {
        if (!(colossus.method_37908() instanceof class_3218 level)) {
            return;
        }
        if (failed) {
            return;
        }
        ColossusSpecies species = colossus.species();
        if (species == null) {
            return;
        }
        // A species that has lost its lift leaves a stale cabin, which is destroyed. NaN sent to
        // setLiftRise marks the colossus as having no lift.
        if (species.lift().isEmpty()) {
            if (cabinId != null) {
                Colossi.LOG.info("Cabin {} of the colossus at {} belongs to a lift this species no longer has,"
                        + " removing it", cabinId, colossus.method_24515());
                destroy(level);
                colossus.setLiftRise(Float.NaN);
            }
            return;
        }
        if (cabinId == null) {
            colossus.setLiftRise(Float.NaN);
        }

        UUID deckId = colossus.deck().deckId();
        // Nothing moves or builds until the colossus's own deck is pinned, since the cabin is
        // placed relative to it.
        if (deckId == null || !DeckPins.isPinned(deckId)) {
            return;
        }
        ColossusLift lift = species.lift().get();
        double ground = groundOffset(level, colossus, lift);

        if (cabinId != null && DeckPins.isPinned(cabinId)) {
            missingTicks = 0;
            move(level, colossus, lift, ground);
            return;
        }
        if (cabinId != null) {
            if (DeckBuilder.find(level, cabinId) != null) {
                // The cabin exists but has lost its pin, as after release(), so it is re-pinned
                // with the saved offset and rise instead of rebuilt.
                DeckPins.pin(cabinId, colossus, anchorOffset, rise);
                missingTicks = 0;
                return;
            }
            // While the area around the colossus is not loaded, absence proves nothing, so the
            // countdown restarts rather than condemning a cabin that may just be unloaded.
            if (!TerrainProbe.chunksLoadedAround(level, colossus.method_23317(), colossus.method_23321(),
                    species.footprintRadius() + 8)) {
                missingTicks = 0;
                return;
            }
            // At LiftMath's 0.05 s per tick, 200 ticks is ten seconds of the cabin missing in
            // loaded chunks before it is condemned.
            if (++missingTicks < 200) {
                return;
            }
            Colossi.LOG.warn("Cabin {} of the colossus at {} did not come back, building a new one",
                    cabinId, colossus.method_24515());
            DeckAccounts.get(level).condemn(cabinId);
            cabinId = null;
        }
        // Without a known terrain height there is no ground offset to build at, so building waits
        // for a later tick.
        if (Double.isNaN(ground)) {
            return;
        }
        build(level, colossus, lift, ground);
    }

    /**
     * Builds the cabin at the dock shifted down by ground (ground is 0 or negative). The build
     * offset has ground taken off again, so pinning with rise = ground puts the cabin at the
     * ground while anchorOffset still means the top.
     */
    private void build(class_3218 level, ColossusEntity colossus, ColossusLift lift, double ground) {
        DeckTemplates.Entry template = DeckTemplates.get(level, lift.template(), lift.anchor());
        DeckBuilder.Built built = DeckBuilder.build(level, template, lift.template(),
                colossus.method_19538(), colossus.method_36454(),
                lift.dock().method_1031(0, ground, 0));
        if (built == null) {
            failed = true;
            return;
        }
        cabinId = built.subLevel().getUniqueId();
        anchorOffset = built.offset().method_1023(0, ground, 0);
        rise = ground;
        state = LiftMath.State.WAITING_BELOW;
        waitTicks = 0;
        DeckPins.pin(cabinId, colossus, anchorOffset, rise);
        syncLevers(level, colossus, false);
        colossus.setLiftRise((float) rise);
        Colossi.LOG.info("Lift cabin of {} built: {} blocks in {} ms", colossus.speciesId(), built.blocks(),
                built.nanos() / 1_000_000);
    }

    private void move(class_3218 level, ColossusEntity colossus, ColossusLift lift, double ground) {
        // A NaN ground, when the terrain height is unknown, makes the target the current rise so
        // the cabin holds still instead of moving toward NaN.
        double target = Double.isNaN(ground) ? rise : ground;
        LiftMath.Step step = LiftMath.tick(state, rise, waitTicks, target,
                occupied(level, colossus, lift), lift.speed(), lift.waitSeconds() * 20);
        // setState runs before rise and waitTicks are taken from the step. Its reset of waitTicks
        // is then overwritten by the step's count, which LiftMath gives as 0 on every change of
        // state.
        if (step.state() != state) {
            setState(level, colossus, step.state());
        }
        rise = step.offset();
        waitTicks = step.waitTicks();

        DeckPins.follow(cabinId, colossus, rise);
        colossus.setLiftRise((float) rise);
        // While the cabin moves, a travel sound plays every 10 ticks; setState resets soundTicks
        // so the count starts fresh with each trip.
        if (state == LiftMath.State.RISING || state == LiftMath.State.LOWERING) {
            if (++soundTicks % 10 == 0) {
                cabinSound(level, colossus, lift, class_3417.field_24064, 0.8f, 0.7f);
            }
        }
    }

    /**
     * World position of the cabin: the dock offset is turned by the colossus's yaw for x and z,
     * and the height adds rise plus one block above the dock.
     */
    private class_243 cabinWorld(ColossusEntity colossus, ColossusLift lift) {
        return new class_243(
                Locomotion.worldX(colossus.method_23317(), colossus.method_36454(),
                        lift.dock().field_1352, lift.dock().field_1350),
                colossus.method_23318() + lift.dock().field_1351 + rise + 1,
                Locomotion.worldZ(colossus.method_23321(), colossus.method_36454(),
                        lift.dock().field_1352, lift.dock().field_1350));
    }

    private void cabinSound(class_3218 level, ColossusEntity colossus, ColossusLift lift,
                            class_3414 sound, float volume, float pitch) {
        class_243 at = cabinWorld(colossus, lift);
        level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, sound,
                class_3419.field_15245, volume, pitch);
    }

    private void setState(class_3218 level, ColossusEntity colossus, LiftMath.State next) {
        boolean moving = next == LiftMath.State.RISING || next == LiftMath.State.LOWERING;
        ColossusSpecies species = colossus.species();
        if (species != null && species.lift().isPresent()) {
            cabinSound(level, colossus, species.lift().get(),
                    moving ? class_3417.field_15134 : class_3417.field_15228,
                    0.6f, moving ? 0.6f : 0.8f);
        }
        soundTicks = 0;
        state = next;
        waitTicks = 0;
        // Levers are powered while the cabin is rising or waiting at the top, and unpowered while
        // it is lowering or waiting below.
        syncLevers(level, colossus, next == LiftMath.State.RISING || next == LiftMath.State.WAITING_ABOVE);
    }

    public enum Press {
        STARTED,
        BUSY,
        OCCUPIED,
        NOT_READY
    }

    /**
     * A press from inside the cabin uses LiftMath.ride, which ignores riders. A press from the
     * landing uses LiftMath.call, which will not send an occupied cabin down. An unchanged state
     * means refused: BUSY while moving, otherwise OCCUPIED. For example, a landing press while
     * riders wait at the top gives OCCUPIED.
     */
    public Press press(class_3218 level, ColossusEntity colossus, boolean fromCabin) {
        ColossusSpecies species = colossus.species();
        if (cabinId == null || !DeckPins.isPinned(cabinId) || species == null || species.lift().isEmpty()) {
            return Press.NOT_READY;
        }
        LiftMath.State next = fromCabin
                ? LiftMath.ride(state)
                : LiftMath.call(state, occupied(level, colossus, species.lift().get()));
        if (next == state) {
            return state == LiftMath.State.RISING || state == LiftMath.State.LOWERING
                    ? Press.BUSY : Press.OCCUPIED;
        }
        setState(level, colossus, next);
        return Press.STARTED;
    }

    private double groundOffset(class_3218 level, ColossusEntity colossus, ColossusLift lift) {
        double x = Locomotion.worldX(colossus.method_23317(), colossus.method_36454(),
                lift.dock().field_1352, lift.dock().field_1350);
        double z = Locomotion.worldZ(colossus.method_23321(), colossus.method_36454(),
                lift.dock().field_1352, lift.dock().field_1350);
        double top = TerrainProbe.height(level, x, z);
        // NaN from the terrain probe is passed through so callers can tell unknown ground from a
        // real offset.
        return Double.isNaN(top) ? Double.NaN
                : LiftMath.groundOffset(top, colossus.method_23318(), lift.dock().field_1351);
    }

    /**
     * Reports the lift as in use while the cabin moves or anyone stands in it. With no lift or no
     * cabin, it reports false.
     */
    public boolean busy(class_3218 level, ColossusEntity colossus) {
        ColossusSpecies species = colossus.species();
        if (species == null || species.lift().isEmpty() || cabinId == null) {
            return false;
        }
        if (state == LiftMath.State.RISING || state == LiftMath.State.LOWERING) {
            return true;
        }
        return occupied(level, colossus, species.lift().get());
    }

    private boolean occupied(class_3218 level, ColossusEntity colossus, ColossusLift lift) {
        for (class_3222 p : level.method_18456()) {
            // Players for whom method_7325 is true are skipped and never count as riders.
            if (p.method_7325()) {
                continue;
            }
            // Player positions are taken relative to the colossus; LiftMath.inCabin turns them
            // into the colossus's frame and checks a 2.8-block half-width box around the dock at
            // the current rise.
            if (LiftMath.inCabin(p.method_23317() - colossus.method_23317(),
                    p.method_23318() - colossus.method_23318(),
                    p.method_23321() - colossus.method_23321(),
                    colossus.method_36454(), lift.dock().field_1352, lift.dock().field_1351,
                    lift.dock().field_1350, rise, 2.8, HEIGHT)) {
                return true;
            }
        }
        return false;
    }

    private void syncLevers(class_3218 level, ColossusEntity colossus, boolean powered) {
        // orElseThrow requires the species to have a lift; the callers, build and setState from
        // move or press, only reach here after that has been checked.
        class_2338 landing = RuinsGenerator.landingLeverAt(colossus.species().lift().orElseThrow().dock());
        setLever(DeckBuilder.find(level, colossus.deck().deckId()), landing, powered);
        setLever(cabinId == null ? null : DeckBuilder.find(level, cabinId), LiftGenerator.LEVER, powered);
    }

    private static void setLever(ServerSubLevel sub, class_2338 relative, boolean powered) {
        if (sub == null) {
            return;
        }
        EmbeddedPlotLevelAccessor accessor = sub.getPlot().getEmbeddedLevelAccessor();
        class_2680 blockState = accessor.method_8320(relative);
        // Writes only when the block there is a lift lever whose powered property differs from the
        // wanted value, so a missing or replaced lever is left alone and an unchanged one is not
        // rewritten.
        if (!blockState.method_27852(ModBlocks.LIFT_LEVER.get())) {
            return;
        }
        if (blockState.method_11654(class_2401.field_11265) != powered) {
            accessor.method_8652(relative, blockState.method_11657(class_2401.field_11265, powered), 2);
        }
    }

    /**
     * Only drops the pin and keeps cabinId, so the next tick can find the cabin and re-pin it
     * instead of building a new one.
     */
    public void release() {
        if (cabinId != null) {
            DeckPins.unpin(cabinId);
        }
    }

    public void destroy(class_3218 level) {
        if (cabinId != null) {
            // A cabin that can still be found is condemned at once; one that cannot be found gets
            // the other condemn call. Either way this link forgets the cabin.
            if (DeckBuilder.find(level, cabinId) != null) {
                DeckAccounts.get(level).condemnNow(cabinId);
            } else {
                DeckAccounts.get(level).condemn(cabinId);
            }
        }
        cabinId = null;
    }
}

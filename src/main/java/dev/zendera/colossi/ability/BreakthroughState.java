package dev.zendera.colossi.ability;

import java.util.UUID;

import net.minecraft.class_2487;

/** State of one colossus's breakthrough boring. */
public final class BreakthroughState {
    /**
     * Times are game ticks; -1 lies before any game time, so a fresh state can start at once.
     */
    public long until = -1L;
    public long graceUntil = -1L;
    /** The hold stays until here after the boring stops, so the chain can catch up. */
    public long tailUntil = -1L;
    public long cooldownUntil = -1L;
    /**
     * NaN means no hold: neither boring nor in the tail.
     */
    public double holdY = Double.NaN;
    /** How far ahead the cut is already clear; carving starts from here. */
    public double open;
    public float yaw;
    public UUID who;
    public boolean insideRock;
    public boolean boring;

    /** Floor height for the chain cars: the hold while boring or during the tail, otherwise NaN. */
    public double floorForCars(long now) {
        return !Double.isNaN(holdY) && (boring || now < tailUntil) ? holdY : Double.NaN;
    }

    /** Floor height for the body itself: the hold while boring, otherwise NaN. */
    public double floorForHead() {
        return boring ? holdY : Double.NaN;
    }

    public double gate() {
        return TunnelMath.gate(boring, open);
    }

    /**
     * Only timing, hold, the boring flag and the owner are stored; open, yaw and insideRock are
     * not.
     */
    public void save(class_2487 tag) {
        class_2487 t = new class_2487();
        t.method_10544("Until", until);
        t.method_10544("Grace", graceUntil);
        t.method_10544("Tail", tailUntil);
        t.method_10544("Cooldown", cooldownUntil);
        // Hold is written only when set; a missing key loads back as NaN.
        if (!Double.isNaN(holdY)) t.method_10549("Hold", holdY);
        t.method_10556("Boring", boring);
        if (who != null) t.method_25927("Who", who);
        tag.method_10566("Breakthrough", t);
    }

    public void load(class_2487 tag) {
        // Without the compound the current fields stay as they are.
        if (!tag.method_10545("Breakthrough")) return;
        class_2487 t = tag.method_10562("Breakthrough");
        until = t.method_10537("Until");
        graceUntil = t.method_10537("Grace");
        tailUntil = t.method_10537("Tail");
        cooldownUntil = t.method_10537("Cooldown");
        holdY = t.method_10545("Hold") ? t.method_10574("Hold") : Double.NaN;
        boring = t.method_10577("Boring");
        who = t.method_25928("Who") ? t.method_25926("Who") : null;
        // After a load the cut counts as closed, so the gate stays at zero until carving reopens
        // it.
        open = 0.0D;
    }
}

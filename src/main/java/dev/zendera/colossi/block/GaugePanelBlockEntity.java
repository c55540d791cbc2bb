/*
 * Samples, on the server, the dials of the colossus under this block and sends them to clients
 * through the block-entity update packet, which carries the tag built by method_16887. serverTick
 * throttles itself with a cooldown and only syncs when a reading moves past a threshold. Saving
 * writes that same tag, and method_11014 reads it back.
 */
package dev.zendera.colossi.block;

import dev.zendera.colossi.ModBlockEntities;
import dev.zendera.colossi.console.ConsoleSet;
import dev.zendera.colossi.entity.ColossusEntity;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

/** Mirrors the dials of the colossus this panel sits on for the client display. */
public class GaugePanelBlockEntity extends class_2586 {
    public float speed;
    public float top = 1f;
    public float yaw;
    public float third;   // auxiliary gauge value
    public float thirdMax = 1f; // full-scale for third
    public int thirdKind; // which auxiliary gauge is shown
    public final float[] shown = new float[3]; // dial values as currently displayed
    /**
     * Ticks until the next refresh. It starts at 0, so the first tick refreshes at once.
     */
    private int cooldown;

    public GaugePanelBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.GAUGE_PANEL.get(), pos, state);
    }

    public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, GaugePanelBlockEntity be) {
        if (!(level instanceof class_3218 server)) return;
        // Refreshes every fourth tick near a player and every twentieth otherwise. With no
        // colossus the four-tick pace continues and the fields keep their last values.
        if (--be.cooldown > 0) return;
        be.cooldown = 4;
        if (!ConsoleSet.nearPlayer(server, pos, 48)) {
            be.cooldown = 20;
            return;
        }
        ColossusEntity c = ConsoleSet.colossusAt(server, pos);
        // Nothing to display without a colossus and species.
        if (c == null || c.species() == null) return;

        ConsoleSet.Dials d = ConsoleSet.dialsOf(c);
        float ns = d.speed(), nt = d.top(), ny = d.yaw(), nth = d.third(), nmax = d.thirdMax();
        int nk = d.kind();
        // Example: with a stored speed of 1.00, a reading of 1.03 sends nothing and a later 1.06
        // sends an update, because only the 0.06 gap passes the 0.05 limit.
        boolean changed = Math.abs(ns - be.speed) > 0.05f || Math.abs(ny - be.yaw) > 0.5f
                || Math.abs(nth - be.third) > 0.2f || nk != be.thirdKind;
        // top and thirdMax are refreshed every time but never trigger an update on their own; they
        // reach clients with the next send.
        be.top = nt;
        be.thirdMax = nmax;
        // The comparison base moves only when an update is sent, so slow drift still adds up to
        // an update once it passes a threshold.
        if (changed) {
            be.speed = ns;
            be.yaw = ny;
            be.third = nth;
            be.thirdKind = nk;
            // Passing the same state as old and new resends the block to clients without changing
            // it, and that delivers the packet from method_38235.
            server.method_8413(pos, state, state, 3);
        }
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        tag.method_10548("Speed", speed);
        tag.method_10548("Top", top);
        tag.method_10548("Yaw", yaw);
        tag.method_10548("Third", third);
        tag.method_10548("ThirdMax", thirdMax);
        tag.method_10569("Kind", thirdKind);
        return tag;
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        speed = tag.method_10583("Speed");
        // A missing key falls back to 1, matching the field default, rather than the 0 a plain
        // read returns.
        top = tag.method_10545("Top") ? tag.method_10583("Top") : 1f;
        yaw = tag.method_10583("Yaw");
        third = tag.method_10583("Third");
        thirdMax = tag.method_10545("ThirdMax") ? tag.method_10583("ThirdMax") : 1f;
        thirdKind = tag.method_10550("Kind");
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        // Saving writes the same fields as the sync tag. shown and cooldown are neither saved nor
        // synced.
        tag.method_10543(method_16887(registries));
    }
}

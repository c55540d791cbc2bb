package dev.zendera.colossi.client;

import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.entity.HelmSeat;
import dev.zendera.colossi.network.FlightPackets;
import dev.zendera.colossi.platform.Platform;
import dev.zendera.colossi.species.MediumSpec;

import java.util.function.Consumer;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/** Pilot keys while steering a colossus: climb/descend, and one command key
 *  whose meaning depends on the medium.
 *
 *  <p>Climb is sent every tick while a direction is held, plus once more with
 *  zero after release; commands go out once per click. */
public final class FlightKeys {

    public static final class_304 CLIMB = ClientPlatform.get().keyMapping("key.colossi.climb",
        class_3675.class_307.field_1668, GLFW.GLFW_KEY_R, "key.categories.colossi");
    public static final class_304 DESCEND = ClientPlatform.get().keyMapping("key.colossi.descend",
        class_3675.class_307.field_1668, GLFW.GLFW_KEY_V, "key.categories.colossi");
    /** Air: request a landing. Ground with a breakthrough: break through. Water: toggle the anchor. */
    public static final class_304 LANDING = ClientPlatform.get().keyMapping("key.colossi.landing",
        class_3675.class_307.field_1668, GLFW.GLFW_KEY_G, "key.categories.colossi");

    /**
     * Climb direction last sent: -1, 0 or 1.
     */
    private static int lastSent = 0;
    /** Last tick the pilot pressed a command key (the hint's idle timeout). */
    private static long lastPress = Long.MIN_VALUE / 2;

    private FlightKeys() {}

    public static void register(Consumer<class_304> keys) {
        keys.accept(CLIMB);
        keys.accept(DESCEND);
        keys.accept(LANDING);
    }

    /**
     * Same as steered, but only for AIR species.
     */
    public static ColossusEntity flyer(class_310 mc) {
        ColossusEntity c = steered(mc);
        return c != null && c.species().medium().type() == MediumSpec.Type.AIR ? c : null;
    }

    /**
     * Null unless a world and player exist, the player rides a HelmSeat, and its id resolves to a
     * ColossusEntity with a species.
     */
    public static ColossusEntity steered(class_310 mc) {
        if (mc.field_1687 == null || mc.field_1724 == null
            || !(mc.field_1724.method_5854() instanceof HelmSeat seat)) return null;
        return mc.field_1687.method_8469(seat.colossusId()) instanceof ColossusEntity c && c.species() != null ? c : null;
    }

    public static long lastPress() { return lastPress; }

    public static void onTick() {
        var mc = class_310.method_1551();
        ColossusEntity c = steered(mc);
        // Nothing is read or sent while field_1755 is set. lastSent is cleared, so no trailing
        // zero follows.
        if (c == null || mc.field_1755 != null) {
            lastSent = 0;
            return;
        }
        long now = mc.field_1687.method_8510();
        MediumSpec.Type type = c.species().medium().type();
        if (type == MediumSpec.Type.AIR) {
            // -1, 0 or 1. Both keys held give 0.
            int dir = (CLIMB.method_1434() ? 1 : 0) - (DESCEND.method_1434() ? 1 : 0);
            // Both keys cancel out; after release one more packet sends the zero.
            if (dir != 0 || lastSent != 0) Platform.get().network().sendToServer(new FlightPackets.Climb(dir));
            if (dir != 0) lastPress = now;
            lastSent = dir;
            // Each queued click is consumed and sends one packet, so fast clicks between ticks are
            // not lost.
            while (LANDING.method_1436()) {
                lastPress = now;
                Platform.get().network().sendToServer(new FlightPackets.Command(FlightPackets.Kind.LANDING));
            }
        } else if (c.species().body().ground().breakthrough().isPresent()) {
            // Species with a ground breakthrough use the command key for it.
            while (LANDING.method_1436()) {
                lastPress = now;
                Platform.get().network().sendToServer(new FlightPackets.Command(FlightPackets.Kind.BREAKTHROUGH));
            }
        } else if (type == MediumSpec.Type.WATER) {
            // LANDING toggles the anchor, CLIMB breaches; one packet per click.
            while (LANDING.method_1436()) {
                lastPress = now;
                Platform.get().network().sendToServer(new FlightPackets.Command(FlightPackets.Kind.ANCHOR));
            }
            while (CLIMB.method_1436()) {
                lastPress = now;
                Platform.get().network().sendToServer(new FlightPackets.Command(FlightPackets.Kind.BREACH));
            }
        }
    }
}

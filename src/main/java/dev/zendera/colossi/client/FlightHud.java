package dev.zendera.colossi.client;

import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.effects.HudMath;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.MediumSpec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/** HUD for the steered colossus, worded per medium: air pilots see height against
 *  the cruise height, water pilots see depth with a keel margin; then speed,
 *  heading, the landing guide and a key hint. */
public final class FlightHud {

    public static final class_2960 LAYER = class_2960.method_60655("colossi", "flight_hud");

    private static final int WHITE = 0xFFFFFFFF, YELLOW = 0xFFFFAA00, RED = 0xFFFF5555, GREY = 0xFFAAAAAA;
    /** Ticks the hint line stays up after mounting, and after the last key press. */
    private static final long HINT_FIRST = 200, HINT_IDLE = 400;
    /** Speed-bar segments. */
    private static final int BAR = 10;

    /**
     * -1 means "not seated". Every hidden frame resets it, so the first-hint timer restarts on the
     * next mount.
     */
    private static long seatSince = -1;

    private FlightHud() {}

    public static void render(class_332 g, class_9779 delta) {
        var mc = class_310.method_1551();
        ColossusEntity c = FlightKeys.steered(mc);
        // Any of these conditions hides the HUD and clears seatSince, so the mount hint shows
        // again next time.
        if (c == null || !ColossiClientConfig.HUD_ENABLED.get() || mc.field_1690.field_1842) {
            seatSince = -1;
            return;
        }
        long now = mc.field_1687.method_8510();
        // The first visible frame starts the HINT_FIRST window.
        if (seatSince < 0) seatSince = now;

        // lines and colors are parallel lists. Every add to one needs a matching add to the other,
        // or the draw loop pairs the wrong colour or runs past the end.
        List<class_2561> lines = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        boolean flies = c.species().medium().type() == MediumSpec.Type.AIR;
        float ground = c.airGround();
        float wanted = c.airCruise();

        if (flies && !Float.isNaN(ground) && !Float.isNaN(wanted)) {
            double altitude = c.method_23318() - ground;
            lines.add(class_2561.method_43469("hud.colossi.height", Math.round(altitude), Math.round(wanted)));
            colors.add(switch (HudMath.clearance(altitude, wanted)) {
                case DANGER -> RED;
                case LOW -> YELLOW;
                case SAFE -> WHITE;
            });
        } else if (flies) {
            // No height reading: show dashes instead of numbers.
            lines.add(class_2561.method_43469("hud.colossi.height", "--", "--"));
            colors.add(GREY);
        }

        if (c.species().medium().type() == MediumSpec.Type.WATER) {
            double depth = c.seaDepth();
            double minDepth = c.species().medium().minDepth();
            lines.add(class_2561.method_43469("hud.colossi.depth",
                Float.isNaN(c.seaDepth()) ? "--" : Math.round(depth),
                Float.isNaN(c.seaDepth()) ? "--" : Math.round(depth - minDepth)));
            colors.add(switch (HudMath.keel(depth, minDepth)) {
                case DANGER -> RED;
                case LOW -> YELLOW;
                case SAFE -> WHITE;
            });
            if (c.anchor() != 0) {
                lines.add(class_2561.method_43471("hud.colossi.anchored"));
                colors.add(0xFF55FFFF);
            }
        }

        double speed = c.realSpeed();
        // A floor of 0.1 keeps the bar ratio finite when steerSpeed is 0 or negative. For example,
        // steerSpeed 0 gives top 0.1.
        double top = Math.max(0.1, c.species().steerSpeed());
        lines.add(class_2561.method_43469("hud.colossi.speed",
            String.format("%.1f", speed) + " " + HudMath.bar(speed / top, BAR)));
        colors.add(WHITE);

        float yaw = c.method_36454();
        lines.add(class_2561.method_43469("hud.colossi.heading", HudMath.heading(yaw), HudMath.bearing(yaw)));
        colors.add(WHITE);

        // Horizontal distance to the guided landing spot.
        if (HudMath.showsLanding(c.species().medium().type()) && c.guideState() != 0
                && !Float.isNaN(c.guideTarget().x)) {
            long metres = Math.round(Math.hypot(c.guideTarget().x - c.method_23317(),
                c.guideTarget().z - c.method_23321()));
            lines.add(class_2561.method_43469(c.guideState() == 1
                ? "hud.colossi.landing_proposed" : "hud.colossi.landing_flying", metres));
            colors.add(0xFF55FFFF);
        }

        // This cannot overflow: lastPress starts at Long.MIN_VALUE / 2, so idle is true before any
        // key press. A press stamped in an earlier world with a later game time counts as idle too.
        boolean idle = now - FlightKeys.lastPress() > HINT_IDLE || now < FlightKeys.lastPress();
        // The hint shows for the first 200 ticks after mounting, then again whenever no key was
        // pressed for over 400 ticks.
        if (now - seatSince < HINT_FIRST || idle) {
            lines.add(class_2561.method_43471(HudMath.hintKey(c.species().medium().type())));
            colors.add(GREY);
        }

        int width = 0;
        for (var line : lines) width = Math.max(width, mc.field_1772.method_27525(line));
        // Right-aligned on the widest line, 8 px from the screen edge.
        int x = g.method_51421() - width - 8;
        // Lines are 11 px apart, starting size * 5 above the middle. For example, 4 lines start 20
        // px above and end 24 px below.
        int y = g.method_51443() / 2 - lines.size() * 5;
        for (int i = 0; i < lines.size(); i++) {
            g.method_51439(mc.field_1772, lines.get(i), x, y + i * 11, colors.get(i), true);
        }
    }
}

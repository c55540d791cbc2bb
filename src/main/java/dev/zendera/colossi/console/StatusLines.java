package dev.zendera.colossi.console;

import dev.zendera.colossi.effects.HudMath;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pure formatter for the status-display lines.
 *
 * <p>Output, top-down:
 * <ol>
 *   <li>{@code name}</li>
 *   <li>current speed and top speed in blocks/s</li>
 *   <li>heading — {@code HudMath.heading(yaw)} + {@code HudMath.bearing(yaw)}</li>
 *   <li>third line — kind-specific:
 *     <ul>
 *       <li>1 → "Height {n}"</li>
 *       <li>2 → "Depth {n}"</li>
 *       <li>3 → "Lift {n}"</li>
 *       <li>anything else → (no third line)</li>
 *     </ul>
 *   </li>
 *   <li>{@code state} — pre-formatted state string (caller composes)</li>
 * </ol>
 */
public final class StatusLines {

    private StatusLines() {}

    /**
     * Format the status rows.
     *
     * @param name        ship name
     * @param speed       current speed in blocks/sec
     * @param maxSpeed    top speed in blocks/sec
     * @param yawDegrees  yaw in degrees
     * @param statusKind  selects the third line (1, 2 or 3; anything else omits it)
     * @param primary     kind-specific number shown on the third line
     * @param stateLabel  caller-composed state string
     */
    public static List<String> lines(

        String name,
        double speed,
        double maxSpeed,
        float yawDegrees,
        int statusKind,
        double primary,
        String stateLabel
    ) {
        // Capacity 5 is the most rows this method adds: name, speed, heading, the optional third
        // line and the state.
        List<String> out = new ArrayList<>(5);

        out.add(name);

        // Locale.ROOT keeps a dot as decimal separator on any server locale; 12.345 and 20.0 give
        // "Speed 12.3 / 20 blocks/s".
        out.add(String.format(Locale.ROOT, "Speed %.1f / %.0f blocks/s", speed, maxSpeed));

        out.add("Heading " + HudMath.heading(yawDegrees) + " " + HudMath.bearing(yawDegrees));

        // Kind 0 and any value outside 1–3 add no row, so the list then has four entries instead
        // of five.
        switch (statusKind) {
            // Math.round rounds halves up, so 2.5 shows as 3 and -2.5 as -2.
            case 1 -> out.add("Height " + Math.round(primary));

            case 2 -> out.add("Depth " + Math.round(primary));

            case 3 -> out.add("Lift " + Math.round(primary));

            case 0 -> {
            } // no third line
            default -> {
            }
        }

        out.add(stateLabel);

        return out;
    }
}

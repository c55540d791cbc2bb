package dev.zendera.colossi.client;

import dev.zendera.colossi.effects.BoneTintMath;
import dev.zendera.colossi.entity.ColossusEntity;

import net.minecraft.class_243;
import net.minecraft.class_310;

/**
 * Per-bone alpha factors for Aurelia: the dome fades with camera distance and position, the crown rings follow
 * {@link AureliaRings#alpha}.
 */
final class BoneTint {

    private BoneTint() {}

    // Dome shell dimensions in blocks: base height, height and radius.
    private static final double DOME_BASE = 26;
    private static final double DOME_H = 30;
    private static final double DOME_R = 36;

    static float factor(ColossusEntity entity, String bone, float partialTick) {
        // Only the species whose id path is "aurelia" gets any fading; all other bones stay at 1.
        if (!"aurelia".equals(entity.speciesId().method_12832())) {
            return 1f;
        }
        if (bone.equals("dome")) {
            return dome(entity, partialTick);
        }
        if (bone.equals("ringA_tilt") || bone.equals("ringB_tilt")) {
            return AureliaRings.alpha(entity);
        }
        return 1f;
    }

    private static float dome(ColossusEntity entity, float partialTick) {
        class_243 cam = class_310.method_1551().field_1773.method_19418().method_19326();
        // Interpolated entity position
        double x = entity.field_6014 + (entity.method_23317() - entity.field_6014) * partialTick;
        // Uses the entity position interpolated by partial tick.
        double y = entity.field_6036 + (entity.method_23318() - entity.field_6036) * partialTick;
        double z = entity.field_5969 + (entity.method_23321() - entity.field_5969) * partialTick;
        double horizontal = Math.hypot(cam.field_1352 - x, cam.field_1350 - z);
        double up = cam.field_1351 - y;
        // Whether the camera is inside the dome shell.
        boolean inside = horizontal < 34.92 && up > 25.0 && up < 56.0;
        // The inside test is a cylinder test: horizontal distance, plus height above the entity
        // between 25 and 56. The alpha takes the straight-line distance.
        return BoneTintMath.domeAlpha(Math.sqrt(horizontal * horizontal + up * up), inside);
    }
}

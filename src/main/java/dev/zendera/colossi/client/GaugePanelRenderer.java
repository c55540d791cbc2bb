/*
 * Draws three needle quads on a gauge panel block entity, one per dial. Each frame it first works
 * out a target angle for each needle from the panel's speed, yaw and third value. It stores the
 * shown angles back into the panel's shown array, so the easing carries over from frame to frame.
 * It then turns the pose to the block's facing and draws one textured, lit quad per dial, rotated
 * by that needle's shown angle.
 */
package dev.zendera.colossi.client;

import dev.zendera.colossi.block.GaugePanelBlock;
import dev.zendera.colossi.block.GaugePanelBlockEntity;
import dev.zendera.colossi.console.GaugeMath;

import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

import org.joml.Matrix4f;

/** Console gauges: three needles rotated on their dial centres on the panel's
 *  face. Speed and third needle ease toward their targets frame-rate
 *  independently; the bearing needle follows directly. */
public class GaugePanelRenderer implements class_827<GaugePanelBlockEntity> {

    private static final class_2960 NEEDLE = class_2960.method_60655("colossi", "textures/block/gauge_needle.png");
    /** Dial centres on the painted face, in pixels. */
    private static final float[] DIAL_X = {12.8f, 8f, 3.2f};
    private static final float DIAL_Y = 7.2f;
    /** Needle plane depth and needle half-size, in pixels. */
    private static final float NEEDLE_Z = 13.4f, HALF = 2.2f;

    public GaugePanelRenderer(class_5614.class_5615 ctx) {}

    @Override
    public void method_3569(GaugePanelBlockEntity panel, float partialTick, class_4587 pose,
                       class_4597 buffers, int light, int overlay) {
        // The value is divided by 20 and capped at 0.25, so after a long pause the easing takes at
        // most one bounded step instead of jumping.
        float dt = Math.min(0.25f, class_310.method_1551().method_60646().method_60638() / 20f);
        float[] targets = {
            GaugeMath.needleAngle(panel.speed, panel.top),
            GaugeMath.bearing(panel.yaw),
            GaugeMath.needleAngle(panel.third, panel.thirdMax)
        };
        // Index i refers to the same needle in targets, shown and DIAL_X, so the order of the
        // targets must match the order of the dials.
        for (int i = 0; i < 3; i++) {
            panel.shown[i] = i == 1 ? targets[i] // bearing follows without easing
                : GaugeMath.smooth(panel.shown[i], targets[i], dt);
        }

        class_2350 facing = panel.method_11010().method_11654(GaugePanelBlock.FACING);
        // Translating to the block centre, rotating, then translating back turns the whole face
        // about that centre, so it stays inside its own block.
        pose.method_22903();
        pose.method_22904(0.5, 0.5, 0.5);
        pose.method_22907(class_7833.field_40716.rotationDegrees(-facing.method_10144() + 180f)); // turn to the block's facing
        pose.method_22904(-0.5, -0.5, -0.5);

        class_4588 vc = buffers.getBuffer(class_1921.method_23578(NEEDLE));
        for (int i = 0; i < 3; i++) {
            pose.method_22903();
            // Pixels become block units here, so dial 0 sits at 12.8/16 = 0.8 across, 0.45 up and
            // about 0.84 deep.
            pose.method_46416(DIAL_X[i] / 16f, DIAL_Y / 16f, NEEDLE_Z / 16f);
            pose.method_22907(class_7833.field_40718.rotationDegrees(panel.shown[i]));
            var m = pose.method_23760().method_23761();
            // With HALF = 2.2 the quad runs from -0.1375 to +0.1375, a square about 0.275 blocks
            // wide around the dial centre.
            float s = HALF / 16f;
            vertex(vc, m, s, -s, 0, 1, light);
            vertex(vc, m, -s, -s, 1, 1, light);
            vertex(vc, m, -s, s, 1, 0, light);
            vertex(vc, m, s, s, 0, 0, light);
            pose.method_22909();
        }
        // This pop matches the push made before the facing turn; the push and pop inside the loop
        // keep each needle's rotation from reaching the next one.
        pose.method_22909();
    }

    private static void vertex(class_4588 vc, Matrix4f m, float x, float y, float u, float v, int light) {
        vc.method_22918(m, x, y, 0).method_1336(255, 255, 255, 255).method_22913(u, v)
            .method_22922(class_4608.field_21444).method_60803(light).method_22914(0, 0, -1);
    }
}

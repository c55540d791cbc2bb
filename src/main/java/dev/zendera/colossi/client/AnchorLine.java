/*
 * Draws the anchor chain and anchor for a colossus whose species lives in water and has a hawse
 * point. Each frame, render advances that entity's entry in a static map and eases the chain
 * length towards its target. It then lays out swaying points down the chain and draws two crossed
 * quads per segment. Last, it calls anchor, which builds four boxes through box and face at the
 * chain's free end.
 */
package dev.zendera.colossi.client;

import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.AnchorMath;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.species.Body;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.MediumSpec;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

// The anchor chain of a water colossus: crossed quads paying out from the hawse down to an anchor drawn at
// the free end. The chain length eases towards the length the current depth calls for.
public final class AnchorLine {

    /**
     * Half-width of each chain quad, so every strip is 0.48 wide.
     */
    private static final float HALF = 0.24f;

    private static final float[] DARK = {.42f, .44f, .48f};
    private static final float[] LIGHT = {.74f, .76f, .80f};

    /**
     * Keyed by the entity's method_5628 value, so each colossus eases its own chain independently.
     */
    private static final Map<Integer, double[]> STATE = new HashMap<>(); // [0] eased chain length, [1] last ns

    private AnchorLine() {}

    public static void render(ColossusEntity entity, float part, class_4587 pose, class_4597 buffer,
                              int light) {
        ColossusSpecies sp = entity.species();
        if (sp == null || sp.medium().type() != MediumSpec.Type.WATER || sp.effects().hawse().isEmpty()) {
            return;
        }
        Body.Point hawse = sp.effects().hawse().get();

        // A new entry is stamped with the current time, so its first frame sees a dt of about
        // zero.
        double[] st = STATE.computeIfAbsent(entity.method_5628(), k -> new double[]{0, System.nanoTime()});
        long now = System.nanoTime();
        // Capped at a quarter second so a long pause between frames cannot make the easing jump.
        double dt = Math.min(0.25, (now - st[1]) / 1e9);
        st[1] = now;

        float depth = entity.seaDepth();
        // The target is zero unless the anchor state is 1 and the depth is known, so a raised
        // anchor reels the chain back in.
        double want = entity.anchor() == 1 && !Float.isNaN(depth)
                ? AnchorMath.chainLength(sp.medium().draft(), hawse.y(), depth)
                : 0;
        st[0] = AnchorMath.ease(st[0], want, dt);
        double chain = st[0];
        // Under half a block the chain is not drawn at all, including the anchor.
        if (chain < 0.5) {
            return;
        }

        // Blends the previous and current yaw by the partial tick.
        float yaw = class_3532.method_17821(part, entity.field_5982, entity.method_36454());
        // Age in ticks plus the partial tick, divided by 20 ticks per second, gives smooth time in
        // seconds.
        double t = (entity.field_6012 + part) / 20.0;
        class_4588 vc = buffer.getBuffer(class_1921.method_23587());
        Matrix4f m = pose.method_23760().method_23761();

        // One segment per ~2 blocks of chain.
        int n = Math.max(2, (int) Math.ceil(chain / 2.0));
        // Holds n + 1 points. A 7-block chain gives ceil(3.5) = 4 segments and 5 points, and a
        // 1-block chain still gets the minimum of 2 segments.
        float[][] p = new float[n + 1][3];
        for (int i = 0; i <= n; i++) {
            double u = i / (double) n;
            // Slow sway that grows towards the free end of the chain.
            double sx = hawse.x() + 0.25 * Math.sin(t * 0.8 + u * 3) * u;
            // Side-to-side sway scales with u, so the hawse end stays fixed and the free end
            // swings up to 0.6.
            double sz = hawse.z() + 0.6 * u * Math.sin(t * 0.6);
            p[i][0] = (float) Locomotion.worldX(0, yaw, sx, sz);
            // The last point (u = 1) sits exactly the full chain length below the hawse.
            p[i][1] = (float) (hawse.y() - chain * u);
            p[i][2] = (float) Locomotion.worldZ(0, yaw, sx, sz);
        }
        for (int i = 0; i < n; i++) {
            // Alternating shades mark out the links.
            float[] c = (i % 2 == 0) ? DARK : LIGHT;
            // One quad is spread along x and the other along z, crossing so the chain shows width
            // from any side.
            quad(vc, m, light, p[i], p[i + 1], HALF, 0, c);
            quad(vc, m, light, p[i], p[i + 1], 0, HALF, c);
        }
        anchor(vc, m, light, p[n], yaw);
    }

    private static void quad(class_4588 vc, Matrix4f m, int light, float[] a, float[] b, float hx,
                             float hz, float[] c) {
        // Corners run a-, a+, b+, b- so the four vertices trace the quad's outline in order.
        vc.method_22918(m, a[0] - hx, a[1], a[2] - hz).method_22915(c[0], c[1], c[2], 1f).method_60803(light);
        vc.method_22918(m, a[0] + hx, a[1], a[2] + hz).method_22915(c[0], c[1], c[2], 1f).method_60803(light);
        vc.method_22918(m, b[0] + hx, b[1], b[2] + hz).method_22915(c[0], c[1], c[2], 1f).method_60803(light);
        vc.method_22918(m, b[0] - hx, b[1], b[2] - hz).method_22915(c[0], c[1], c[2], 1f).method_60803(light);
    }

    private static void anchor(class_4588 vc, Matrix4f m, int light, float[] at, float yaw) {
        // The anchor is built in the colossus's local axes, turned by the same yaw as the chain and
        // placed at the free end.
        m = new Matrix4f(m).translate(at[0], at[1], at[2]).mul(new Matrix4f(
                (float) Locomotion.worldX(0, yaw, 1, 0), 0, (float) Locomotion.worldZ(0, yaw, 1, 0), 0,
                0, 1, 0, 0,
                (float) Locomotion.worldX(0, yaw, 0, 1), 0, (float) Locomotion.worldZ(0, yaw, 0, 1), 0,
                0, 0, 0, 1));
        // The free end is the local origin, and every box hangs below it in negative y.
        float x = 0;
        float y = 0;
        float z = 0;
        // Shank, crown bar and two flukes, drawn as solid boxes.
        box(vc, m, light, x - 0.25f, y - 3f, z - 0.25f, x + 0.25f, y, z + 0.25f);
        // The crown bar is 3 blocks wide and sits between 3 and 3.5 below the origin, under the
        // shank.
        box(vc, m, light, x - 1.5f, y - 3.5f, z - 0.25f, x + 1.5f, y - 3f, z + 0.25f);
        box(vc, m, light, x - 1.7f, y - 3f, z - 0.2f, x - 1.2f, y - 2.2f, z + 0.2f);
        box(vc, m, light, x + 1.2f, y - 3f, z - 0.2f, x + 1.7f, y - 2.2f, z + 0.2f);
    }

    private static void box(class_4588 vc, Matrix4f m, int light, float x0, float y0, float z0, float x1,
                            float y1, float z1) {
        // The four side faces use the dark shade, while the bottom and top faces use the light
        // one.
        float[] c = DARK;
        face(vc, m, light, c, x0, y0, z0, x1, y0, z0, x1, y1, z0, x0, y1, z0);
        face(vc, m, light, c, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
        face(vc, m, light, c, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
        face(vc, m, light, c, x1, y0, z0, x1, y0, z1, x1, y1, z1, x1, y1, z0);
        face(vc, m, light, LIGHT, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
        face(vc, m, light, LIGHT, x0, y1, z0, x1, y1, z0, x1, y1, z1, x0, y1, z1);
    }

    /**
     * v holds four corners as consecutive x, y, z triples, 12 floats in all.
     */
    private static void face(class_4588 vc, Matrix4f m, int light, float[] c, float... v) {
        for (int i = 0; i < 4; i++) {
            vc.method_22918(m, v[3 * i], v[3 * i + 1], v[3 * i + 2]).method_22915(c[0], c[1], c[2], 1f)
                    .method_60803(light);
        }
    }
}

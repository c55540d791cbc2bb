/*
 * Draws a searchlight block entity each frame from hand-built boxes and, while it is lit, a
 * two-cone beam. Each frame it eases the displayed yaw, pitch and beam length stored on the block
 * entity toward the stored aim, so those shown fields carry state across frames and are primed
 * once before any easing. The displayed yaw is then corrected by the yaw of any containing
 * sub-level. The base and fork arms are rotated by it, and the head is pitched inside that
 * rotation. box turns a box given in sixteenths into six quads through quad and vertex.
 */
package dev.zendera.colossi.client;

import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.block.SearchlightBlockEntity;
import dev.zendera.colossi.spot.SpotMath;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_243;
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

/**
 * Renders a searchlight: a yawing base with two brass fork arms, a pitching
 * lens head between them, and the beam while the light is on.
 *
 * <p>On a sub-level the plot's own yaw is subtracted, so the head points along
 * the aim stored in {@link SearchlightBlockEntity#yaw}.
 */
public class SearchlightRenderer implements class_827<SearchlightBlockEntity> {

    /**
     * Sprite ids looked up in the block atlas each frame: dark is used for the base and head body,
     * brass for the arms and rim, and lens for the front disc.
     */
    private static final class_2960 DARK = class_2960.method_60655("colossi", "block/gunmetal_plate");
    private static final class_2960 BRASS = class_2960.method_60655("colossi", "block/brass_plate");
    private static final class_2960 LENS = class_2960.method_60655("colossi", "block/spotlight_lens");
    /** Yaw follow speed in degrees per second. */
    private static final float FOLLOW = 160.0f;

    /**
     * Takes the renderer context but keeps nothing from it.
     */
    public SearchlightRenderer(class_5614.class_5615 ctx) {
    }

    @Override
    public void method_3569(SearchlightBlockEntity be, float partial, class_4587 pose,
                       class_4597 buffers, int light, int overlay) {
        // Frame time in seconds: the value read is divided by 20 and capped at 0.25, so a stall
        // cannot make the aim jump. At a value of 1, dt is 0.05, so this frame the yaw moves at
        // most 8 degrees and the pitch at most 4.8 degrees.
        float dt = Math.min(0.25f, class_310.method_1551().method_60646().method_60638() / 20.0f);
        // A stored length above 1.5 counts as lit; when unlit, the head drops to a fixed 12 degree
        // pitch.
        boolean on = be.length > 1.5f;
        float wantYaw = be.yaw;
        float wantPitch = on ? be.pitch : 12.0f;
        /* first frame: snap to the target aim instead of sweeping to it */
        if (!be.shownPrimed) {
            be.shownYaw = wantYaw;
            be.shownPitch = wantPitch;
            be.shownPrimed = true;
        }
        be.shownYaw = SpotMath.approach(be.shownYaw, wantYaw, FOLLOW * dt);
        be.shownPitch = SpotMath.approach(be.shownPitch, wantPitch, FOLLOW * 0.6f * dt);
        // Beam length eases exponentially. At dt 0.05 the factor is 0.5, so a gap of 20 shrinks to
        // 10 in one frame; the cap at 1 keeps it from overshooting.
        be.shownLength += (be.length - be.shownLength) * Math.min(1.0f, 10.0f * dt);

        /* on a sub-level, take out the plot's own yaw so the head follows the
         * world-space aim */
        float plotYaw = 0f;
        // Asks for a containing sub-level only when the block entity has a level.
        SubLevel sub = be.method_10997() == null
                ? null
                : Sable.HELPER.getContaining(be.method_10997(), be.method_11016());
        if (sub != null) {
            var o = sub.logicalPose().transformPosition(class_243.field_1353);
            var a = sub.logicalPose().transformPosition(new class_243(0, 0, 1));
            // Yaw of the plot's +Z axis in world space, found from the transformed origin and a
            // transformed unit-Z point. With no rotation the axis stays (0,0,1) and the result is
            // 0; if +Z maps to +X, atan2(-1, 0) gives -90 degrees.
            plotYaw = (float) Math.toDegrees(Math.atan2(-(a.field_1352 - o.field_1352), a.field_1350 - o.field_1350));
        }
        // Unlit lights face yaw 0 in the plot's frame; lit ones subtract the plot yaw and wrap the
        // result.
        float yaw = on ? SpotMath.wrap(be.shownYaw - plotYaw) : 0f;
        float pitch = be.shownPitch;

        var atlas = class_310.method_1551()
                .method_1554()
                .method_24153(class_1059.field_5275);
        // All box geometry shares one buffer that uses the block atlas texture.
        var vc = buffers.getBuffer(class_1921.method_23576(class_1059.field_5275));
        var dark = atlas.method_4608(DARK);
        var brass = atlas.method_4608(BRASS);
        var lens = atlas.method_4608(LENS);

        pose.method_22903();
        /* base plate and the two brass fork arms */
        pose.method_22904(0.5, 0.0, 0.5);
        // Rotates about the block centre so the base, arms and head turn together.
        pose.method_22907(class_7833.field_40716.rotationDegrees(-yaw));
        box(vc, pose, -4, 2, -4, 4, 3.5f, 4, dark, light, overlay);
        box(vc, pose, -4.3f, 3.5f, -2, -3.2f, 13.5f, 2, brass, light, overlay);
        box(vc, pose, 3.2f, 3.5f, -2, 4.3f, 13.5f, 2, brass, light, overlay);

        pose.method_22903();
        // Raises the head pivot 0.62 blocks before pitching; this is the same point the beam
        // starts from.
        pose.method_22904(0.0, 0.62, 0.0);
        pose.method_22907(class_7833.field_40714.rotationDegrees(pitch));
        /* lens head: body, brass rim and a full-bright lens */
        box(vc, pose, -2.6f, -2.6f, -5, 2.6f, 2.6f, 4, dark, light, overlay);
        box(vc, pose, -3, -3, 3, 3, 3, 5, brass, light, overlay);
        box(vc, pose, -2.2f, -2.2f, 5, 2.2f, 2.2f, 5.4f, lens, 0xF000F0, overlay);
        pose.method_22909();
        pose.method_22909();

        /* beam only while lit and with effects enabled */
        if (on && be.shownLength > 1.5f
                && ColossiConfig.ENABLE_EFFECTS.get()
                && ColossiClientConfig.ENABLE_EFFECTS.get()
                && ColossiClientConfig.BEAMS.get()) {
            // The beam takes its aim from a direction vector built from the same yaw and pitch,
            // not from the rotations applied to the boxes above, and is drawn one block shorter
            // than the eased length.
            double[] d = SpotMath.direction(yaw, pitch);
            class_243 dir = new class_243(d[0], d[1], d[2]);
            /* start past the lens so the cone does not clip its own source */
            class_243 start = new class_243(0.5, 0.62, 0.5).method_1019(dir.method_1021(1.6));
            var beamVc = buffers.getBuffer(class_1921.method_23593());
            SpotBeams.beam(beamVc, pose.method_23760().method_23761(), start, dir, be.shownLength - 1.0);
        }
    }

    /**
     * Builds an axis-aligned box from corners given in sixteenths of a block, so -4..4 becomes
     * -0.25..0.25. It emits the -Y, +Y, -Z, +Z, -X and +X faces as quads, each with its axis
     * normal and the whole sprite.
     */
    private static void box(class_4588 vc, class_4587 pose,
                            float x0, float y0, float z0, float x1, float y1, float z1,
                            class_1058 s, int light, int overlay) {
        float p = 1 / 16f;
        x0 *= p; y0 *= p; z0 *= p; x1 *= p; y1 *= p; z1 *= p;
        var last = pose.method_23760();
        var m = last.method_23761();
        /* the sprite's UV range in the atlas */
        float su0 = s.method_4594(), su1 = s.method_4577(), sv0 = s.method_4593(), sv1 = s.method_4575();
        quad(vc, last, m, x0, y0, z1, x0, y0, z0, x1, y0, z0, x1, y0, z1, 0, -1, 0, su0, sv0, su1, sv1, light, overlay);
        quad(vc, last, m, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0, 0, 1, 0, su0, sv0, su1, sv1, light, overlay);
        quad(vc, last, m, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, 0, 0, -1, su0, sv0, su1, sv1, light, overlay);
        quad(vc, last, m, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, 0, 0, 1, su0, sv0, su1, sv1, light, overlay);
        quad(vc, last, m, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, -1, 0, 0, su0, sv0, su1, sv1, light, overlay);
        quad(vc, last, m, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, 1, 0, 0, su0, sv0, su1, sv1, light, overlay);
    }

    /**
     * Emits the four corners in the order given. a gets the (u0, v1) corner of the sprite, then b,
     * c and d go round the sprite's rectangle, so each face shows the full sprite.
     */
    private static void quad(class_4588 vc, class_4587.class_4665 last, Matrix4f m,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz,
                             float nx, float ny, float nz,
                             float u0, float v0, float u1, float v1, int light, int overlay) {
        vertex(vc, last, m, ax, ay, az, u0, v1, nx, ny, nz, light, overlay);
        vertex(vc, last, m, bx, by, bz, u1, v1, nx, ny, nz, light, overlay);
        vertex(vc, last, m, cx, cy, cz, u1, v0, nx, ny, nz, light, overlay);
        vertex(vc, last, m, dx, dy, dz, u0, v0, nx, ny, nz, light, overlay);
    }

    private static void vertex(class_4588 vc, class_4587.class_4665 last, Matrix4f m,
                               float x, float y, float z, float u, float v,
                               float nx, float ny, float nz, int light, int overlay) {
        // Every vertex is opaque white, so the sprite's own colours show unchanged. Its normal is
        // passed along with the current pose entry.
        vc.method_22918(m, x, y, z)
                .method_1336(255, 255, 255, 255)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_60803(light)
                .method_60831(last, nx, ny, nz);
    }

    /**
     * Inflates the block's box by the spot range plus 4, but never by less than 16; a range of 64
     * gives 68 blocks in each direction.
     */
    public class_238 getRenderBoundingBox(SearchlightBlockEntity be) {
        /* covers the beam anywhere within spot range */
        return new class_238(be.method_11016())
                .method_1014(Math.max(16.0, ColossiConfig.SPOT_RANGE.get() + 4.0));
    }

    @Override
    public boolean method_3563(SearchlightBlockEntity be) {
        // Returns true for every searchlight, whatever its state.
        return true;
    }

    @Override
    public int method_33893() {
        /* far enough that the beam is not culled early */
        return 160;
    }
}

package dev.zendera.colossi.client.slug;

import dev.zendera.colossi.entity.ColossusEntity;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Ties the pipeline together for rendering: a mesh cache (a mesh depends only on the palette and LOD) and
 * animation-phase tracking (one phase per entity so each limax walks and hops independently).
 */
public final class SlugRender {

    /**
     * Keyed by palette and level joined with "#", e.g. "green#2", because a mesh depends on
     * nothing else.
     */
    private static final Map<String, SlugMesh> CACHE = new ConcurrentHashMap<>();
    /**
     * Keys are held weakly, so an entity's phase is dropped once the entity is no longer reachable
     * elsewhere.
     */
    private static final Map<ColossusEntity, SlugMotion.Phase> PHASES = new WeakHashMap<>();

    private SlugRender() {}

    /** A mesh for the given palette and LOD, built once and cached. */
    public static SlugMesh mesh(String palette, int level) {
        return CACHE.computeIfAbsent(palette + "#" + level, k -> {
            SlugShape shape = SlugShape.load();
            return SlugMesh.build(shape, SlugPalette.of(shape, palette), level);
        });
    }

    public static void clear() {
        CACHE.clear();
    }

    /** This entity's pose for the current frame, advancing its walk phase by the tick time elapsed since the
     *  previous call. */
    public static SlugMotion.Pose pose(ColossusEntity entity, float partialTick) {
        SlugMotion.Phase phase = PHASES.computeIfAbsent(entity, e -> new SlugMotion.Phase());
        // Ticks to seconds: 40 ticks plus 0.5 partial gives 2.025.
        double time = (entity.field_6012 + partialTick) / 20.0;
        // A NaN lastTime has no earlier frame to diff against, and a time that stands still or
        // goes back never runs the phase backwards.
        if (!Double.isNaN(phase.lastTime) && time > phase.lastTime) {
            SlugMotion.advance(phase, time - phase.lastTime, speed01(entity), entity.swimming());
        }
        // Stored even when not advanced, so a backward jump re-bases the clock instead of freezing
        // the walk.
        phase.lastTime = time;
        return SlugMotion.pose(phase, speed01(entity), 0.0, entity.hopPhase());
    }

    private static double speed01(ColossusEntity entity) {
        // animSpeed halved and clamped to [0, 1]: 1.0 gives 0.5, and 3.0 gives 1.
        return Math.max(0.0, Math.min(1.0, entity.animSpeed() / 2.0));
    }

    /** The part index a bone name maps to (0 shell, 1 eye_l, 2 eye_r, 3 mouth), or -1. */
    public static int partOfBone(String bone) {
        return switch (bone) {
            case "shell" -> SlugMesh.GEL;
            case "eye_l" -> SlugMesh.EYE_L;
            case "eye_r" -> SlugMesh.EYE_R;
            case "mouth" -> SlugMesh.MOUTH;
            default -> -1;
        };
    }

    /**
     * Draw one part of {@code mesh} into {@code buffer}, transformed by {@code stack} and displaced for
     * {@code motion}. Returns the number of quads emitted.
     */
    public static int draw(
            class_4587 stack,
            class_4588 buffer,
            SlugMesh mesh,
            int part,
            SlugMotion.Pose motion,
            int light,
            int overlay) {
        SlugMesh.Part p = mesh.parts[part];
        Matrix4f m = stack.method_23760().method_23761();
        Matrix3f nm = stack.method_23760().method_23762();
        // Unpack the pose matrices into locals up front: they are constant across the part's vertices.
        float m00 = m.m00(), m01 = m.m01(), m02 = m.m02();
        float m10 = m.m10(), m11 = m.m11(), m12 = m.m12();
        float m20 = m.m20(), m21 = m.m21(), m22 = m.m22();
        float m30 = m.m30(), m31 = m.m31(), m32 = m.m32();
        float n00 = nm.m00(), n01 = nm.m01(), n02 = nm.m02();
        float n10 = nm.m10(), n11 = nm.m11(), n12 = nm.m12();
        float n20 = nm.m20(), n21 = nm.m21(), n22 = nm.m22();
        double[] off = new double[2];
        // y is stretched by sy and x and z by 1/sqrt(sy), so the volume stays put: sy 1.21 gives
        // sxz of about 0.909. sy must be positive.
        float sy = (float) motion.hopScale();
        float sxz = (float) (1.0 / Math.sqrt(sy));
        for (int v = 0; v < p.col.length; v++) {
            byte kind = p.kind[v];
            float x = p.pos[v * 3];
            float y = p.pos[v * 3 + 1];
            float z = p.pos[v * 3 + 2];
            // Kind 0 vertices are never displaced by the pose.
            if (kind != 0) {
                SlugMotion.offset(motion, kind, p.weight[v], off);
                x += (float) off[0];
                z += (float) off[1];
            }
            x *= sxz;
            y *= sy;
            // z is negated here and in the normal below, so positions and normals stay consistent.
            z = -z * sxz;
            float nx = p.nor[v * 3];
            float ny = p.nor[v * 3 + 1];
            float nz = -p.nor[v * 3 + 2];

            buffer.method_23919(
                    m00 * x + m10 * y + m20 * z + m30,
                    m01 * x + m11 * y + m21 * z + m31,
                    m02 * x + m12 * y + m22 * z + m32,
                    p.col[v],
                    0.5f,
                    0.5f,
                    overlay,
                    p.bright[v] != 0 ? 0xF000F0 : light,
                    n00 * nx + n10 * ny + n20 * nz,
                    n01 * nx + n11 * ny + n21 * nz,
                    n02 * nx + n12 * ny + n22 * nz);
        }
        // Four vertices per quad.
        return p.col.length / 4;
    }
}

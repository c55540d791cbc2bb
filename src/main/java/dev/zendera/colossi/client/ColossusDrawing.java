package dev.zendera.colossi.client;

import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.effects.LodMath;
import dev.zendera.colossi.effects.RenderQuality;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.DeckShape;
import dev.zendera.colossi.species.MediumSpec;

import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_638;
import net.minecraft.class_898;

/**
 * Draws the colossi in the level through their entity renderers at the
 * loader's render stages.
 */
public final class ColossusDrawing {
    /** How far from the camera a colossus is still drawn. */
    private static final double REACH = 384.0;

    private ColossusDrawing() {
    }

    /** The render stages drawing hooks into: after entities, and after
     * translucent blocks for the separate shell pass. */
    public enum Stage {
        AFTER_ENTITIES,
        AFTER_TRANSLUCENT_BLOCKS
    }

    public record RenderContext(class_4587 pose, class_4184 camera, class_4604 frustum, float partialTick) {
    }

    /**
     * Horizontal cull radius for a species: the larger of its footprint radius
     * and deck half-extents plus a margin, and at least 110 for air species.
     */
    private static double reachOf(ColossusSpecies species) {
        if (species == null) return 96.0;         // unknown species: fallback radius
        DeckShape deck = species.body().deck();
        // Example: footprint 60 and deck half-extents 50 by 30 give max(60, 50) + 24 = 84; an air
        // species raises that to 110.
        double r = Math.max(species.footprintRadius(), Math.max(deck.halfLength(), deck.halfWidth())) + 24.0;
        return species.medium().type() == MediumSpec.Type.AIR ? Math.max(r, 110.0) : r;
    }

    /**
     * Called at both stages every frame; a stage with nothing to draw returns before any work.
     */
    public static void draw(Stage stage, RenderContext ctx) {
        // The entity pass always draws; the shell pass only when shells are drawn
        // separately (variant 2), and then only for colossi with a shell.
        boolean entityPass = stage == Stage.AFTER_ENTITIES;
        // The shell pass exists only with shell variant 2; with other variants the
        // after-translucent stage draws nothing.
        boolean shellPass = stage == Stage.AFTER_TRANSLUCENT_BLOCKS && ColossusRenderer.shellVariant() == 2;
        if (!entityPass && !shellPass) return;
        // The frame is counted once, on the entity pass, so the two stages are not counted as two
        // frames.
        if (entityPass) PerfProbe.frame();
        // PerfProbe can switch off all colossus drawing.
        if (!PerfProbe.drawColossi) return;
        long coloDraw = PerfProbe.start();
        class_310 mc = class_310.method_1551();
        class_638 level = mc.field_1687;
        if (level == null) return;
        class_898 dispatcher = mc.method_1561();
        class_243 cam = ctx.camera().method_19326();
        class_4604 frustum = ctx.frustum();
        boolean lod = ColossiClientConfig.LOD.get() && PerfProbe.lod;
        RenderQuality.Settings quality = ClientQuality.current();
        double lodMedium = quality.lodMedium();
        double lodFar = quality.lodFar();
        float pt = ctx.partialTick();
        class_4587 pose = ctx.pose();
        class_4597.class_4598 buffers = mc.method_22940().method_23000();
        boolean any = false;
        for (class_1297 e : level.method_18112()) {
            if (!(e instanceof ColossusEntity col)) continue;
            if (shellPass && !ColossusRenderer.hasShell(col)) continue;
            double x = class_3532.method_16436(pt, col.field_6038, col.method_23317());
            double y = class_3532.method_16436(pt, col.field_5971, col.method_23318());
            double z = class_3532.method_16436(pt, col.field_5989, col.method_23321());
            // Skip colossi farther than REACH from the camera.
            if (cam.method_1028(x, y, z) > REACH * REACH) continue;
            // Frustum-cull against a box sized to the species' reach.
            ColossusSpecies cullSpecies = col.species();
            double reach = reachOf(cullSpecies);
            // Air species get a box 110 above and below the position; others 20 below and 70
            // above.
            boolean cullAir = cullSpecies != null && cullSpecies.medium().type() == MediumSpec.Type.AIR;
            // A null frustum, or PerfProbe.cull off, skips this cull.
            if (frustum != null && PerfProbe.cull && !frustum.method_23093(new class_238(x - reach, y - (cullAir ? 110.0 : 20.0), z - reach,
                    x + reach, y + (cullAir ? 110.0 : 70.0), z + reach))) continue;
            float yaw = Locomotion.lerpYaw(pt, col.field_5982, col.method_36454());
            int light = dispatcher.method_3953(col).method_24088(col, pt);
            long modelStart = PerfProbe.start();
            // LOD by the camera's distance from the hull edge.
            double bodyReach = cullSpecies == null ? 40.0
                    : Math.max(cullSpecies.body().deck().halfLength(), cullSpecies.body().deck().halfWidth());
            // Distance from the hull edge, not the centre, clamped at 0 inside it. Example: camera
            // 100 from the centre, deck half-length 40, gives 60.
            double viewDist = Math.max(0.0, Math.sqrt(cam.method_1028(x, y, z)) - bodyReach);
            // With LOD off the level stays 0 whatever the distance.
            int lodLevel = lod ? LodMath.level(viewDist, lodMedium, lodFar) : 0;
            // Past the coarse distance the renderer switches to the cheaper geometry.
            ColossusRenderer body = dispatcher.method_3953(col) instanceof ColossusRenderer r ? r : null;
            if (body != null) {
                double coarseAt = quality.coarseDistance();
                // Coarse geometry needs LOD on and a coarse distance above 0; 0 or less turns it
                // off.
                body.setDetail(lodLevel, lod && coarseAt > 0 && viewDist >= coarseAt);
                body.setViewDistance(viewDist);
                // Per-cube frustum culling, when enabled.
                body.setView((frustum == null || !PerfProbe.cubeCull) ? null : frustum, cam);
            }
            // Shell species: with variant 2 the body draws here in the entity pass
            // and the shell in the pass after translucent blocks; otherwise all at once.
            if (body != null && ColossusRenderer.hasShell(col))
                body.setShellPass(shellPass ? ColossusRenderer.ShellPass.SHELL
                        : ColossusRenderer.shellVariant() == 2 ? ColossusRenderer.ShellPass.BODY
                                 : ColossusRenderer.ShellPass.ALL);
            dispatcher.method_3954(col, x - cam.field_1352, y - cam.field_1351, z - cam.field_1350, yaw, pt, pose, buffers, light);
            // Detail, view and shell pass go back to their defaults after each draw, so they do
            // not carry over to the next colossus or to draws made elsewhere.
            if (body != null) {
                body.setShellPass(ColossusRenderer.ShellPass.ALL);
                body.setDetail(0, false);
                body.setView(null, cam);
            }
            PerfProbe.stop(PerfProbe.Section.MODEL, modelStart);
            PerfProbe.colossus();
            any = true;
            // The shadow is drawn only in the entity pass, only for air species, and only when
            // both the config and PerfProbe allow it.
            if (entityPass && cullAir && ColossiClientConfig.SHADOW.get() && PerfProbe.shadow) {
                long shadowStart = PerfProbe.start();
                AureliaShadow.draw(level, col, x, y, z, cam, pt, pose, buffers);
                PerfProbe.stop(PerfProbe.Section.SHADOW, shadowStart);
            }
        }
        if (any) buffers.method_22993();   // flush what was drawn
        // DRAW time is recorded on the entity pass only, matching the frame count above.
        if (entityPass) PerfProbe.stop(PerfProbe.Section.DRAW, coloDraw);
    }
}

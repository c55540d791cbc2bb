package dev.zendera.colossi.client;

import dev.zendera.colossi.client.slug.SlugMesh;
import dev.zendera.colossi.client.slug.SlugMotion;
import dev.zendera.colossi.client.slug.SlugRender;
import dev.zendera.colossi.effects.LodMath;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.species.ColossusSpecies;

import java.util.List;
import java.util.Set;

import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_5617;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renders colossi through GeckoLib with shell passes, per-bone LOD skipping, per-cube frustum
 * culling and a glow pass that narrows drawing to listed bones, cubes and quads. shellPass, detail
 * and the view keep their last set values until changed again.
 */
public class ColossusRenderer extends GeoEntityRenderer<ColossusEntity> {

    // species drawn with a translucent render type
    private static final Set<String> TRANSLUCENT = Set.of("aurelia");

    /**
     * Every shelled species also counts as translucent, so shelled colossi get the per-bone alpha
     * fade as well.
     */
    static boolean isTranslucent(ColossusEntity entity) {
        return TRANSLUCENT.contains(entity.speciesId().method_12832()) || hasShell(entity);
    }

    // "limax*" species carry a shell drawn from slug meshes
    static boolean hasShell(ColossusEntity entity) {
        return entity.speciesId().method_12832().startsWith("limax");
    }

    // which part of a shelled colossus the current pass draws
    static enum ShellPass {
        ALL,
        BODY,
        SHELL
    }

    private static final class_2960 SLUG_TEXTURE = class_2960
        .method_60656("textures/block/white_concrete.png");
    // the system property colossi.shellVariant set to "1" selects variant 1, anything else variant 2
    static int shellVariant() {
        return "1".equals(System.getProperty("colossi.shellVariant")) ? 1 : 2;
    }

    private ShellPass shellPass = ShellPass.ALL;
    // entity and partial tick of the current draw, read back in renderCubesOfBone
    private ColossusEntity drawing;
    private float          drawingPartial;

    void setShellPass(ShellPass pass) {
        this.shellPass = pass;
    }

    ShellPass shellPass() {
        return shellPass;
    }

    // LOD level: 0 draws every bone
    private int                 detail;
    private double              viewDistance;
    // per-cube culling is active while the frustum is set
    private class_4604            viewFrustum;
    private class_243           viewCamera;

    void setDetail(int mode, boolean coarseModel) {
        this.detail = mode;
        if (getGeoModel() instanceof ColossusModel model) model.setCoarse(coarseModel);
    }

    void setViewDistance(double blocks) {this.viewDistance = blocks;}

    double viewDistance() {return viewDistance;}

    void setView(class_4604 frustum, class_243 camera) {
        this.viewFrustum = frustum;
        this.viewCamera = camera;
    }

    /**
     * CubeBounds.of gives centre x, y, z and radius. The pose maps the centre into camera-relative
     * space, so the camera position is added back before the world-space frustum test. A radius of
     * 0.5 tests a box 3 blocks wide. A camera must be set whenever a frustum is.
     */
    private boolean inView(GeoCube cube, Matrix4f pose, Vector3f scratch) {
        float[] b  = CubeBounds.of(cube);
        float   cx = b[0], cy = b[1], cz = b[2];
        float   r  = b[3] + 1F; // bounding radius padded by one block
        pose.transformPosition(cx, cy, cz, scratch); // cube centre relative to the camera
        double x = viewCamera.field_1352 + scratch.x(), y = viewCamera.field_1351 + scratch.y(), z = viewCamera.field_1350 + scratch.z();
        return viewFrustum.method_23093(new class_238(x - r, y - r, z - r, x + r, y + r, z + r));
    }

    // null outside glowOnly; while set, only the listed bones, cubes and quads are drawn
    private GlowBones.Info glowPass;

    /**
     * The finally clears the filter even if the pass throws, so later normal draws are not left
     * filtered. A nested call ends the outer filter early, since it resets the field to null.
     */
    void glowOnly(GlowBones.Info info, Runnable pass) {
        glowPass = info;
        try {
            pass.run();
        } finally {
            glowPass = null;
        }
    }

    public ColossusRenderer(class_5617.class_5618 context) {
        super(context, new ColossusModel());
        this.field_4673 = 0F;
        addRenderLayer(new PulseGlowLayer(this));
    }

    @Override
    public class_1921 getRenderType(ColossusEntity entity, class_2960 texture,
                                    @Nullable class_4597 bufferSource, float partialTick) {
        // Checked before isTranslucent, which is true for every shelled species. Shell passes use
        // the fixed slug texture, and the body pass uses the entity texture.
        if (hasShell(entity)) {
            if (shellPass == ShellPass.SHELL) return ShellRenderTypes.noDepth(SLUG_TEXTURE);
            if (shellPass == ShellPass.BODY) return class_1921.method_23578(texture);
            return class_1921.method_23580(SLUG_TEXTURE);
        }
        if (isTranslucent(entity)) return class_1921.method_23580(texture);
        return super.getRenderType(entity, texture, bufferSource, partialTick);
    }

    @Override
    public boolean method_3933(ColossusEntity entity, class_4604 frustum,
                                 double camX, double camY, double camZ) {
        // never drawn through the vanilla entity dispatch
        return false; 
    }

    @Override
    protected void applyRotations(ColossusEntity entity, class_4587 poseStack, float ageInTicks,
                                  float rotationYaw, float partialTick, float nativeScale) {
        // uses the interpolated body yaw instead of the passed rotation yaw
        super.applyRotations(entity, poseStack, ageInTicks,
            Locomotion.lerpYaw(partialTick, entity.field_5982, entity.method_36454()), partialTick, nativeScale);
    }

    @Override
    public void renderRecursively(class_4587 poseStack, ColossusEntity animatable, GeoBone bone, class_1921 renderType, class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        // Stored before the early returns because renderCubesOfBone receives no entity. They are
        // never cleared, so they keep the last entity drawn.
        drawing = animatable;
        drawingPartial = partialTick;
        // during the glow pass only bones in the glow subtree are visited
        if (glowPass != null && !glowPass.subtree().contains(bone.getName())) return;
        // Both returns skip super, so the bone's children are not visited either.
        if (detail != 0 && LodMath.skips(bone.getName(), detail)) return; // level 0 draws every bone

        PerfProbe.bone();
        if (glowPass == null) SmoothProbe.bone(animatable, bone, partialTick);

        // translucent species fade per bone by scaling the alpha of the colour
        float tint = isTranslucent(animatable) ? BoneTint.factor(animatable, bone.getName(), partialTick) : 1F;
        // Only the alpha byte changes, and >>> reads it unsigned. With alpha 0xFF and tint 0.5,
        // 255 × 0.5 rounds to 128, giving alpha 0x80.
        if (tint < 1F) colour = (Math.round(((colour >>> 24) & 0xFF) * tint) << 24) | (colour & 0xFFFFFF);
        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer,
            isReRender, partialTick, packedLight, packedOverlay, colour);
    }

    public void renderCubesOfBone(class_4587 poseStack, GeoBone bone, class_4588 buffer, int packedLight, int packedOverlay, int colour) {
        if (bone.isHidden()) return;

        // shelled species draw slug meshes for part bones and no cubes at all
        if (drawing != null && hasShell(drawing)) {
            int part = SlugRender.partOfBone(bone.getName());
            // A negative part means the bone has no slug mesh. The body pass and the glow pass
            // draw nothing here for shelled species.
            if (part < 0 || shellPass == ShellPass.BODY || glowPass != null) return;
            long t0 = PerfProbe.start();
            SlugMesh        mesh = SlugRender.mesh(drawing.speciesId().method_12832(), detail);
            SlugMotion.Pose motion = SlugRender.pose(drawing, drawingPartial);
            PerfProbe.cubes(SlugRender.draw(poseStack, buffer, mesh, part, motion, packedLight, packedOverlay));
            // The slug draw time is recorded under Section.GLOW.
            PerfProbe.stop(PerfProbe.Section.GLOW, t0);
            return;
        }

        // during the glow pass only the flagged cubes of listed bones are drawn
        boolean[] litCubes = null;
        if (glowPass != null) {
            litCubes = glowPass.cubes().get(bone.getName());
        	if (litCubes == null) return;
        }

        List<GeoCube>     cubes = bone.getCubes();
        Matrix4f          pose = poseStack.method_23760().method_23761();
        // One scratch vector per bone is reused for every cube. Null also marks culling as off.
        Vector3f          at = (viewFrustum != null) ? new Vector3f() : null;
        for (int i = 0; i < cubes.size(); i++) {
            // Cubes past the end of the flag array count as unflagged.
            if (litCubes != null && !(i < litCubes.length && litCubes[i])) continue;
            GeoCube cube = cubes.get(i);
            // without a frustum every cube is drawn
            if (at != null && !inView(cube, pose, at))continue; 
			PerfProbe.cubes(1);
			// Push and pop around each cube keep pose changes made for one cube from reaching the
			// next.
			poseStack.method_22903();
			renderCube(poseStack, cube, buffer, packedLight, packedOverlay, colour);
			poseStack.method_22909();
        }
    }

    @Override
    public void createVerticesOfQuad(GeoQuad quad, Matrix4f poseState, Vector3f normal, class_4588 buffer,
                                     int packedLight, int packedOverlay, int colour) {
        // In the glow pass a quad is drawn only if the info's quad set contains it.
        if (glowPass != null && !glowPass.quads().contains(quad)) return;
        super.createVerticesOfQuad(quad, poseState, normal, buffer, packedLight, packedOverlay, colour);
    }

    @Override
    public void method_3936(ColossusEntity entity, float entityYaw, float partialTick,
                            class_4587 poseStack, class_4597 bufferSource, int packedLight) {
        super.method_3936(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        // lines and cables are skipped in the shell pass
        if (shellPass == ShellPass.SHELL) return;
        AnchorLine.render(entity, partialTick, poseStack, bufferSource, packedLight);
        RopeLine.render(entity, partialTick, poseStack, bufferSource, packedLight);
        ColossusSpecies species = entity.species();
        // Lift cables need a resolved species; a null species draws none.
        if (species != null && species.lift().isPresent())
            LiftCables.render(entity, species.lift().get(), partialTick, poseStack, bufferSource, packedLight);
    }
}

// Stand-in for GeckoLib's GeoEntityRenderer: draws an entity's geo model. Each frame it fetches the baked
// model, runs the animations, turns and scales the pose, then walks the bone tree (pivot, position,
// rotation Z-Y-X, scale) and each bone's cubes and quads into the render type's buffer, then its layers.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_897;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * Draws the model straight from the baked bones, with no pre- or post-render hooks; unlike
 * GeckoLib's renderer, it never calls the base entity renderer's draw, so no name tag is drawn.
 */
public class GeoEntityRenderer<T extends class_1297 & GeoAnimatable> extends class_897<T> implements GeoRenderer<T> {
    private final GeoModel<T> model;
    private final List<AutoGlowingGeoLayer<T>> layers = new ArrayList<>();
    private float scale = 1;

    public GeoEntityRenderer(class_5617.class_5618 context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    public GeoEntityRenderer<T> addRenderLayer(AutoGlowingGeoLayer<T> layer) {
        layers.add(layer);
        return this;
    }

    public GeoEntityRenderer<T> withScale(float scale) {
        this.scale = scale;
        return this;
    }

    @Override
    public class_2960 method_3931(T entity) {
        return model.getTextureResource(entity);
    }

    public class_1921 getRenderType(T animatable, class_2960 texture, class_4597 bufferSource, float partialTick) {
        return class_1921.method_23578(texture);
    }

    @Override
    public void method_3936(T entity, float entityYaw, float partialTick, class_4587 poseStack, class_4597 bufferSource, int packedLight) {
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(entity));
        model.handleAnimations(entity, entity.method_5628(), new AnimationState<>(entity, partialTick), partialTick);
        poseStack.method_22903();
        applyRotations(entity, poseStack, entity.field_6012 + partialTick, entityYaw, partialTick, 1);
        poseStack.method_22905(scale, scale, scale);
        class_1921 renderType = getRenderType(entity, method_3931(entity), bufferSource, partialTick);
        class_4588 buffer = renderType == null ? null : bufferSource.getBuffer(renderType);
        if (buffer != null) {
            for (GeoBone bone : baked.topLevelBones())
                renderRecursively(poseStack, entity, bone, renderType, bufferSource, buffer, false, partialTick,
                        packedLight, class_4608.field_21444, 0xFFFFFFFF);
        }
        for (AutoGlowingGeoLayer<T> layer : layers)
            layer.render(poseStack, entity, baked, renderType, bufferSource, buffer, partialTick, packedLight, class_4608.field_21444);
        poseStack.method_22909();
    }

    @Override
    public void reRender(BakedGeoModel baked, class_4587 poseStack, class_4597 bufferSource, T animatable, class_1921 renderType,
                         class_4588 buffer, float partialTick, int packedLight, int packedOverlay, int colour) {
        for (GeoBone bone : baked.topLevelBones())
            renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, true, partialTick,
                    packedLight, packedOverlay, colour);
    }

    /** Turns the model to face the entity's yaw. */
    protected void applyRotations(T animatable, class_4587 poseStack, float ageInTicks, float rotationYaw,
                                  float partialTick, float nativeScale) {
        // Only the yaw is applied, and ageInTicks, partialTick and nativeScale are ignored;
        // GeckoLib's version also turns the model for dying and sleeping entities.
        poseStack.method_22907(new Quaternionf().rotationY((float) Math.toRadians(180f - rotationYaw)));
    }

    public void renderRecursively(class_4587 poseStack, T animatable, GeoBone bone, class_1921 renderType,
                                  class_4597 bufferSource, class_4588 buffer, boolean isReRender, float partialTick,
                                  int packedLight, int packedOverlay, int colour) {
        poseStack.method_22903();
        Vector3f pivot = bone.getPivot();
        poseStack.method_46416(-bone.getPosX() / 16, bone.getPosY() / 16, bone.getPosZ() / 16);
        poseStack.method_46416(pivot.x, pivot.y, pivot.z);
        poseStack.method_22907(new Quaternionf().rotationZYX(bone.getRotZ(), bone.getRotY(), bone.getRotX()));
        poseStack.method_22905(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
        poseStack.method_46416(-pivot.x, -pivot.y, -pivot.z);
        renderCubesOfBone(poseStack, bone, buffer, packedLight, packedOverlay, colour);
        // Children are always drawn here, whereas GeckoLib skips them when the bone is hiding its
        // children.
        for (GeoBone child : bone.getChildBones())
            renderRecursively(poseStack, animatable, child, renderType, bufferSource, buffer, isReRender, partialTick,
                    packedLight, packedOverlay, colour);
        poseStack.method_22909();
    }

    public void renderCubesOfBone(class_4587 poseStack, GeoBone bone, class_4588 buffer, int packedLight, int packedOverlay, int colour) {
        if (bone.isHidden()) return;
        for (GeoCube cube : bone.getCubes()) {
            poseStack.method_22903();
            renderCube(poseStack, cube, buffer, packedLight, packedOverlay, colour);
            poseStack.method_22909();
        }
    }

    public void renderCube(class_4587 poseStack, GeoCube cube, class_4588 buffer, int packedLight, int packedOverlay, int colour) {
        Vector3f pivot = cube.pivot(), rot = cube.rotation();
        poseStack.method_46416(pivot.x, pivot.y, pivot.z);
        poseStack.method_22907(new Quaternionf().rotationZYX(rot.z, rot.y, rot.x));
        poseStack.method_46416(-pivot.x, -pivot.y, -pivot.z);
        Matrix4f pose = poseStack.method_23760().method_23761();
        for (GeoQuad quad : cube.quads()) {
            if (quad == null) continue;
            Vector3f normal = poseStack.method_23760().method_23762().transform(quad.normal(), new Vector3f());
            createVerticesOfQuad(quad, pose, normal, buffer, packedLight, packedOverlay, colour);
        }
    }

    public void createVerticesOfQuad(GeoQuad quad, Matrix4f poseState, Vector3f normal, class_4588 buffer,
                                     int packedLight, int packedOverlay, int colour) {
        for (GeoVertex vertex : quad.vertices()) {
            Vector3f p = poseState.transformPosition(vertex.position(), new Vector3f());
            buffer.method_23919(p.x, p.y, p.z, colour, vertex.texU(), vertex.texV(), packedOverlay, packedLight,
                    normal.x, normal.y, normal.z);
        }
    }
}

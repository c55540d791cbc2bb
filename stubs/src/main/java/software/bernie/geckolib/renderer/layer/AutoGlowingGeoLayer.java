// Stand-in for GeckoLib's AutoGlowingGeoLayer: draws the model again, full bright, with the texture's
// glow mask (<texture>_glowmask.png).
package software.bernie.geckolib.renderer.layer;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

/**
 * Uses the mask file directly as the glow texture, whereas GeckoLib builds a glow texture from the
 * base texture and its mask.
 */
public class AutoGlowingGeoLayer<T extends GeoAnimatable> {
    private final GeoRenderer<T> renderer;

    public AutoGlowingGeoLayer(GeoRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public GeoRenderer<T> getRenderer() {
        return renderer;
    }

    public GeoModel<T> getGeoModel() {
        return renderer.getGeoModel();
    }

    protected class_2960 getTextureResource(T animatable) {
        return getGeoModel().getTextureResource(animatable);
    }

    protected BakedGeoModel getDefaultBakedModel(T animatable) {
        return getGeoModel().getBakedModel(getGeoModel().getModelResource(animatable));
    }

    /** The glow-mask render type of the animatable's texture. */
    protected class_1921 getRenderType(T animatable, class_4597 bufferSource) {
        class_2960 texture = getTextureResource(animatable);
        String path = texture.method_12832();
        return class_1921.method_23580(class_2960.method_60655(texture.method_12836(),
                path.substring(0, path.length() - (path.endsWith(".png") ? 4 : 0)) + "_glowmask.png"));
    }

    public void render(class_4587 poseStack, T animatable, BakedGeoModel bakedModel, class_1921 renderType,
                       class_4597 bufferSource, class_4588 buffer, float partialTick, int packedLight, int packedOverlay) {
        class_1921 emissive = getRenderType(animatable, bufferSource);
        renderer.reRender(bakedModel, poseStack, bufferSource, animatable, emissive, bufferSource.getBuffer(emissive),
                partialTick, 0xF00000, packedOverlay, 0xFFFFFFFF);
    }
}

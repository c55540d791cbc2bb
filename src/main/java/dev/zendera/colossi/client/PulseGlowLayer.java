package dev.zendera.colossi.client;

import dev.zendera.colossi.effects.RenderQuality;
import dev.zendera.colossi.entity.ColossusEntity;

import net.minecraft.class_1921;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * Self-illumination pass over the glowing bones, with its strength taken
 * from the colossus's presence glow. Translucent meshes carry the strength
 * in the colour's alpha; opaque ones in its grey level. Skipped during the
 * shell pass, when glow quality is off, and for large glow meshes beyond
 * the quality's glow distance.
 */
public class PulseGlowLayer extends AutoGlowingGeoLayer<ColossusEntity> {
    public PulseGlowLayer(GeoRenderer<ColossusEntity> renderer) {
        super(renderer);
    }

    @Override
    public void render(class_4587 poseStack, ColossusEntity animatable, BakedGeoModel bakedModel,
                       class_1921 renderType, class_4597 bufferSource, class_4588 buffer,
                       float partialTick, int packedLight, int packedOverlay) {
        // Skipped for the shell pass, and whenever the glow switch is off.
        if (!PerfProbe.glow
                || ((ColossusRenderer) getRenderer()).shellPass() == ColossusRenderer.ShellPass.SHELL)
            return;
        RenderQuality.Settings quality = ClientQuality.current();
        if (!quality.glow()) return;
        long glowStart = PerfProbe.start();
        GlowBones.Info glow = GlowBones.of(getTextureResource(animatable),
                getGeoModel().getModelResource(animatable), bakedModel);
        if (!glow.any()) return;
        double distance = quality.glowDistance();
        // A distance of 0 or less turns off the distance limit. Only glow meshes with over 150
        // cubes are culled by distance.
        if (distance > 0 && glow.cubes().size() > GlowBones.HEAVY
                && ((ColossusRenderer) getRenderer()).viewDistance() > distance) return;
        var emissive = getRenderType(animatable, bufferSource);
        if (emissive == null) return;

        // Glow 0.5 gives 127; values outside 0..1 clamp to 0 or 255.
        int alpha = class_3532.method_15340((int) (ColossusPresence.glow(animatable, partialTick) * 255), 0, 255);
        // Translucent: alpha 127 gives 0x7FFFFFFF. Opaque: the same glow gives grey 0xFF7F7F7F,
        // fully opaque.
        int colour = ColossusRenderer.isTranslucent(animatable)
                ? alpha << 24 | 0xFF_FF_FF
                : 0xFF_00_00_00 | alpha << 16 | alpha << 8 | alpha;
        ((ColossusRenderer) getRenderer()).glowOnly(glow, () -> getRenderer().reRender(
                getDefaultBakedModel(animatable), poseStack, bufferSource, animatable,
                emissive, bufferSource.getBuffer(emissive), partialTick, 0xF00000, class_4608.field_21444, colour));
        // The early returns above leave this pass untimed.
        PerfProbe.stop(PerfProbe.Section.GLOW, glowStart);
    }
}

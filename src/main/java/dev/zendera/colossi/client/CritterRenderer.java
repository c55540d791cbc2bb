/*
 * Draws critter entities with GeckoLib, choosing model, texture and animation files from each
 * critter's kind id and variant. The renderer scales the model by 1.4, turns it by the
 * interpolated body yaw and leaves file lookup to the nested model class.
 */
package dev.zendera.colossi.client;

import dev.zendera.colossi.entity.CritterEntity;
import dev.zendera.colossi.motion.Locomotion;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_5617;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class CritterRenderer extends GeoEntityRenderer<CritterEntity> {

    public CritterRenderer(class_5617.class_5618 context) {
        super(context, new Model());
        // Zero shadow radius, so no ground shadow is drawn.
        this.field_4673 = 0F;
        withScale(1.4F);
    }

    @Override
    protected void applyRotations(CritterEntity entity, class_4587 poseStack, float ageInTicks,
                                  float rotationYaw, float partialTick, float nativeScale) {
        // uses the interpolated body yaw instead of the passed rotation yaw
        super.applyRotations(entity, poseStack, ageInTicks,
                Locomotion.lerpYaw(partialTick, entity.field_5982, entity.method_36454()), partialTick, nativeScale);
    }

    /**
     * All three paths share the colossi namespace and differ only in folder and suffix.
     */
    private static final class Model extends GeoModel<CritterEntity> {
        @Override
        public class_2960 getModelResource(CritterEntity critter) {
            return class_2960.method_60655("colossi", "geo/critter_" + critter.kind().id() + ".geo.json");
        }

        @Override
        public class_2960 getTextureResource(CritterEntity critter) {
            // The texture path also takes the variant: kind id "a" with variant 2 gives
            // textures/entity/critter_a_2.png.
            return class_2960.method_60655("colossi",
                    "textures/entity/critter_" + critter.kind().id() + "_" + critter.variant() + ".png");
        }

        @Override
        public class_2960 getAnimationResource(CritterEntity critter) {
            return class_2960.method_60655("colossi", "animations/critter_" + critter.kind().id() + ".animation.json");
        }
    }
}

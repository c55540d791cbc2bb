package dev.zendera.colossi.fabric.mixin;

import dev.zendera.colossi.client.CameraView;
import dev.zendera.colossi.client.ClientHooks;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets {@link ClientHooks#fov} adjust the field of view computed by the game renderer.
 */
@Mixin(class_757.class)
public abstract class GameRendererFovMixin {

    /**
     * At RETURN, so the hook starts from vanilla's final fov for this call.
     */
    @Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
    private void colossi$fov(class_4184 camera, float partialTick, boolean useFovSetting, CallbackInfoReturnable<Double> cir) {
        // cir.getReturnValueD() is vanilla's fov for this call; the hook may change it.
        CameraView view = new CameraView(camera, partialTick, useFovSetting, 0F, 0F, 0F, cir.getReturnValueD());

        ClientHooks.fov(view);

        // The return is replaced only if the hook changed the value; exact comparison means even a
        // tiny change is written back.
        if (view.getFOV() != cir.getReturnValueD()) {
            cir.setReturnValue(view.getFOV());
        }
    }
}

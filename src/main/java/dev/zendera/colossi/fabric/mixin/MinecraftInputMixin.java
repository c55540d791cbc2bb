/*
 * Head injections on three client input methods share one guard: when
 * ClientHooks.interactionBlocked() is true, the method stops before vanilla handling. The attack
 * method returns a boolean, so it is forced to false. The use and pick methods return nothing, so
 * they are simply cancelled.
 */
package dev.zendera.colossi.fabric.mixin;

import dev.zendera.colossi.client.ClientHooks;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Cancels attack, use and pick input while {@link ClientHooks#interactionBlocked()} reports that interaction is blocked.
 */
@Mixin(class_310.class)
public abstract class MinecraftInputMixin {

    @Inject(method = "method_1536", at = @At("HEAD"), cancellable = true) // startAttack
    private void colossi$attack(CallbackInfoReturnable<Boolean> cir) {
        if (ClientHooks.interactionBlocked()) {
            // The caller sees false, as if no attack had started.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_1583", at = @At("HEAD"), cancellable = true) // startUseItem
    private void colossi$use(CallbackInfo ci) {
        if (ClientHooks.interactionBlocked()) {
            // Cancelling at HEAD skips the whole vanilla use logic for this call.
            ci.cancel();
        }
    }

    @Inject(method = "method_1511", at = @At("HEAD"), cancellable = true) // pick (middle-click)
    private void colossi$pick(CallbackInfo ci) {
        if (ClientHooks.interactionBlocked()) {
            ci.cancel();
        }
    }
}

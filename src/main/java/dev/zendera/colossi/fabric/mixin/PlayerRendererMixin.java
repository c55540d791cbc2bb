/*
 * Calls a ClientHooks post-render step after the player renderer has drawn a player. The hook
 * receives the player, pose stack, buffer source and packed light. Yaw and partial tick are
 * dropped.
 */
package dev.zendera.colossi.fabric.mixin;

import dev.zendera.colossi.client.ClientHooks;

import net.minecraft.class_1007;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Calls {@link ClientHooks#playerRenderPost} after the player renderer has finished drawing a player.
 */
@Mixin(class_1007.class)
public abstract class PlayerRendererMixin {

    /**
     * The full descriptor picks this exact overload by signature. TAIL makes the hook run only
     * after the method body has finished.
     */
    @Inject(method = "method_4215(Lnet/minecraft/class_742;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At("TAIL"))
    private void colossi$after(class_742 player, float entityYaw, float partialTick, class_4587 poseStack,
                               class_4597 buffers, int packedLight, CallbackInfo ci) {
        ClientHooks.playerRenderPost(player, poseStack, buffers, packedLight);
    }
}

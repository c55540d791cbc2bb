/*
 * Hooks the start of the block item's placement check. Player, level and position from the
 * placement context go to ModHooks.allowPlace. A refusal makes the check return false before any
 * vanilla logic runs. When placement is allowed, the vanilla check runs unchanged.
 */
package dev.zendera.colossi.fabric.mixin;

import dev.zendera.colossi.events.ModHooks;

import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks block placement where {@link ModHooks#allowPlace} refuses it. The one injection covers every item that places blocks.
 */
@Mixin(class_1747.class)
public abstract class BlockItemMixin {

    @Inject(method = "method_7709", at = @At("HEAD"), cancellable = true)
    private void colossi$mayPlace(class_1750 context, class_2680 placedState, CallbackInfoReturnable<Boolean> cir) {
        if (!ModHooks.allowPlace(context.method_8036(), context.method_8045(), context.method_8037())) {
            // Setting a return value on a cancellable callback ends the method here; placedState
            // is never examined.
            cir.setReturnValue(false);
        }
    }
}

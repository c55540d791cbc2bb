package dev.zendera.colossi.fabric.mixin;

import dev.zendera.colossi.client.ClientHooks;

import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Passes in-game mouse scrolling to {@link ClientHooks#mouseScrolled} and cancels the vanilla handling when the hook consumes it.
 */
@Mixin(class_312.class)
public abstract class MouseHandlerMixin {

    @Shadow
    @Final
    private class_310 field_1779;

    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true) // onScroll
    private void colossi$scroll(long window, double xOffset, double yOffset, CallbackInfo ci) {
        // Only for this window, with no screen or overlay open.
        if (window != field_1779.method_22683().method_4490() || field_1779.field_1755 != null || field_1779.method_18506() != null) {
            // Returning without cancelling leaves the scroll to vanilla.
            return;
        }
        // With this option on, only the sign of yOffset is kept, so a scroll of 3.5 counts as 1
        // before scaling.
        boolean inverse = field_1779.field_1690.method_42439().method_41753();
        // Example: yOffset 2.0 with a multiplier of 0.5 gives 1.0; with the option on it gives 1
        // times 0.5, or 0.5.
        double delta = (inverse ? Math.signum(yOffset) : yOffset) * field_1779.field_1690.method_41806().method_41753();
        // Vanilla handling is skipped only when the hook reports it consumed the scroll.
        if (ClientHooks.mouseScrolled(delta)) {
            ci.cancel();
        }
    }
}

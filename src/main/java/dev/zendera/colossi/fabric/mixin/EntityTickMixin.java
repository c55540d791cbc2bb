/*
 * Runs ModHooks pre-tick logic at the head of every entity tick. A player instance gets the entity
 * hook first and then the player hook, so both run in that order before vanilla tick code.
 */
package dev.zendera.colossi.fabric.mixin;

import dev.zendera.colossi.events.ModHooks;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fires the entity and player pre-tick hooks at the start of every entity tick.
 */
@Mixin(class_1297.class)
public abstract class EntityTickMixin {

    @Inject(method = "method_5773", at = @At("HEAD"))
    private void colossi$beforeTick(CallbackInfo ci) {
        class_1297 self = (class_1297) (Object) this;
        ModHooks.entityTickPre(self);
        // The pattern match both tests and casts, so other entity types skip the player hook.
        if (self instanceof class_1657 player) {
            ModHooks.playerTickPre(player);
        }
    }
}

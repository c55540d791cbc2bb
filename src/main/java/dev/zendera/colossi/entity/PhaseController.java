/*
 * A GeckoLib controller that builds up animation phase from tick to tick instead of computing it
 * straight from elapsed time. On a reset it returns the base controller's value and records the
 * tick. The first call after construction scales elapsed ticks by the speed, and later calls pass
 * the previous phase, last tick, current tick and speed to PhaseMath.advance.
 */
package dev.zendera.colossi.entity;

import dev.zendera.colossi.effects.PhaseMath;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationController;

public final class PhaseController<T extends GeoAnimatable> extends AnimationController<T> {
    private double lastTick = Double.NaN;
    private double phase;

    public PhaseController(T animatable, String name, int transitionTicks,
                           AnimationController.AnimationStateHandler<T> handler) {
        super(animatable, name, transitionTicks, handler);
    }

    @Override
    protected double adjustTick(double tick) {
        if (this.shouldResetTick) {
            double zero = super.adjustTick(tick);
            this.phase = zero;
            this.lastTick = tick;
            return zero;
        }
        double speed = this.animationSpeedModifier.apply(this.animatable);
        if (Double.isNaN(this.lastTick)) {
            // For example, speed 2, tick 30 and offset 10 give a phase of 40, and a tick before
            // the offset gives 0.
            this.phase = speed * Math.max(tick - this.tickOffset, 0.0);
        } else {
            this.phase = PhaseMath.advance(this.phase, this.lastTick, tick, speed);
        }
        this.lastTick = tick;
        return this.phase;
    }
}

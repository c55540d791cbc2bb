// Stand-in for GeckoLib's AnimationController: a named player of one animation at a time. Each frame its
// state handler picks the animation (a triggered one takes over until it has played once); the tick
// restarts at zero whenever the animation changes and scales by the speed handler.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    private final String name;
    private final AnimationStateHandler<T> stateHandler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    protected Function<T, Double> animationSpeedModifier = animatable -> 1.0;
    protected boolean shouldResetTick;
    protected double tickOffset;
    private RawAnimation currentAnimation;
    private RawAnimation triggeredAnimation;

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.stateHandler = handler;
    }

    public String getName() {
        return name;
    }

    public AnimationController<T> setAnimationSpeedHandler(Function<T, Double> speedHandler) {
        this.animationSpeedModifier = speedHandler;
        return this;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    /** Starts a registered triggerable animation; false when none has that name. */
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerableAnimations.get(animName);
        if (anim == null) return false;
        triggeredAnimation = anim;
        setAnimation(anim);
        return true;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentAnimation;
    }

    void setAnimation(RawAnimation animation) {
        if (!animation.equals(currentAnimation)) shouldResetTick = true;
        currentAnimation = animation;
    }

    /** The tick into the current animation. */
    protected double adjustTick(double tick) {
        if (!shouldResetTick) return animationSpeedModifier.apply(animatable) * Math.max(tick - tickOffset, 0.0);
        tickOffset = tick;
        shouldResetTick = false;
        return 0;
    }

    /**
     * One frame at the animatable's tick. lengths: the loaded animations' lengths in seconds; a
     * play-once animation (or a triggered one) ends once its stages have run.
     */
    public void process(AnimationState<T> state, double tick, Map<String, Double> lengths) {
        state.controller = this;
        if (triggeredAnimation == null && stateHandler.handle(state) == PlayState.STOP) {
            currentAnimation = null;
            shouldResetTick = true;
            return;
        }
        if (currentAnimation == null) return;
        double animationTick = adjustTick(tick), length = 0;
        for (RawAnimation.Stage stage : currentAnimation.stages) {
            if (stage.loop()) return;
            length += lengths.getOrDefault(stage.animationName(), 0.0) * 20;
        }
        if (animationTick > length) {
            triggeredAnimation = null;
            currentAnimation = null;
            shouldResetTick = true;
        }
    }
}

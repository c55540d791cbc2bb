// Stand-in for GeckoLib's AnimatableInstanceCache: the animation managers of one animatable, by instance id.
package software.bernie.geckolib.animatable.instance;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;

public class AnimatableInstanceCache {
    private final GeoAnimatable animatable;
    private final Map<Long, AnimatableManager<?>> managers = new HashMap<>();

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    /** The manager of this instance; its controllers are registered on first use. */
    public AnimatableManager<?> getManagerForId(long id) {
        return managers.computeIfAbsent(id, k -> new AnimatableManager<>(animatable));
    }
}

// Stand-in for GeckoLib's RawAnimation: an ordered list of animation stages (name, looping or played once).
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an ordered list of stages; equality and hash come from the stages alone.
 */
public final class RawAnimation {
    record Stage(String animationName, boolean loop) {
    }

    final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        stages.add(new Stage(animationName, false));
        return this;
    }

    public RawAnimation thenLoop(String animationName) {
        stages.add(new Stage(animationName, true));
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RawAnimation r && r.stages.equals(stages);
    }

    @Override
    public int hashCode() {
        return stages.hashCode();
    }
}

// Stand-in for GeckoLib's GeoEntity: an animated entity; triggers named animations on its controllers
// (one process, so the trigger reaches the entity's own manager directly instead of by packet).
package software.bernie.geckolib.animatable;

import net.minecraft.class_1297;

public interface GeoEntity extends GeoAnimatable {
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(((class_1297) this).method_5628())
                .tryTriggerAnimation(controllerName, animName);
    }
}

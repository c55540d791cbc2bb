// Stand-in for Sable's SubLevelPhysicsSystem: the physics of one level's sub-levels. No simulation: one
// physics step per server tick, ending on the tick (partial tick 1).
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.class_3218;

public class SubLevelPhysicsSystem {
    private final class_3218 level;
    private final Pipeline pipeline = new Pipeline();

    public SubLevelPhysicsSystem(class_3218 level) {
        this.level = level;
    }

    public class_3218 getLevel() {
        return level;
    }

    public double getPartialPhysicsTick() {
        return 1.0;
    }

    public RigidBodyHandle getPhysicsHandle(ServerSubLevel subLevel) {
        return subLevel.isRemoved() ? null : RigidBodyHandle.of(subLevel);
    }

    public Pipeline getPipeline() {
        return pipeline;
    }

    /** The physics pipeline: bodies carry no velocity here, so there is none to reset. */
    public static final class Pipeline {
        public void resetVelocity(ServerSubLevel subLevel) {
        }
    }
}

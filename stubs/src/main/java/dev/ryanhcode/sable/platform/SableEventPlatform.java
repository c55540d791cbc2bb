// Stand-in for Sable's SableEventPlatform: physics-tick listeners, fired once per server tick and level
// by physicsTick (the game calls it after the level's tick).
package dev.ryanhcode.sable.platform;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_3218;

public final class SableEventPlatform {
    public static final SableEventPlatform INSTANCE = new SableEventPlatform();

    @FunctionalInterface
    public interface PhysicsTickListener {
        void onPhysicsTick(SubLevelPhysicsSystem system, double timeStep);
    }

    private final List<PhysicsTickListener> listeners = new CopyOnWriteArrayList<>();

    private SableEventPlatform() {
    }

    public void onPhysicsTick(PhysicsTickListener listener) {
        listeners.add(listener);
    }

    /** One physics step of the level (a server tick, 1/20 s). */
    public void physicsTick(class_3218 level) {
        SubLevelPhysicsSystem system = SubLevelContainer.getContainer(level).physicsSystem();
        for (PhysicsTickListener listener : listeners) listener.onPhysicsTick(system, 0.05);
    }
}

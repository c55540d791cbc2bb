// Stand-in for Minecraft's ParticleManager (intermediary class_702): makes particles through the registered factories, records each one added and ticks them.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_702 {
    /** One particle added: its effect (null when added as a ready particle), where, and the particle. */
    public record Spawn(class_2394 effect, double x, double y, double z, class_703 particle) {
    }

    private static final class_1058 SPRITE = new class_1058(0f, 1f, 0f, 1f);
    private static final class_4002 SPRITES = new class_4002() {
        @Override
        public class_1058 method_18138(int age, int maxAge) {
            return SPRITE;
        }

        @Override
        public class_1058 method_18139(class_5819 random) {
            return SPRITE;
        }
    };

    private final class_310 client;
    private final Map<class_2396<?>, class_707<?>> factories = new HashMap<>();
    public final List<Spawn> spawned = new ArrayList<>();
    public final List<class_703> alive = new ArrayList<>();

    public class_702(class_310 client) {
        this.client = client;
    }

    /** Registers a factory that is handed the type's sprites. */
    public <T extends class_2394> void method_18834(class_2396<T> type, class_4091<T> factory) {
        factories.put(type, factory.create(SPRITES));
    }

    /** Makes and adds a particle for the effect; types without a registered factory get a plain particle. */
    @SuppressWarnings("unchecked")
    public class_703 method_3056(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        class_707<class_2394> factory = (class_707<class_2394>) factories.get(effect.method_10295());
        class_703 p = factory != null ? factory.method_3090(effect, client.field_1687, x, y, z, vx, vy, vz)
                : new class_703(client.field_1687, x, y, z, vx, vy, vz) {
                    @Override
                    public class_3999 method_18122() {
                        return class_3999.field_17829;
                    }
                };
        if (p != null) add(effect, p);
        return p;
    }

    public void method_3058(class_703 particle) {
        add(null, particle);
    }

    private void add(class_2394 effect, class_703 p) {
        spawned.add(new Spawn(effect, p.field_3874, p.field_3854, p.field_3871, p));
        alive.add(p);
    }

    /** Ticks every live particle and drops the dead. */
    public void method_3057() {
        alive.forEach(class_703::method_3070);
        alive.removeIf(p -> !p.method_3086());
    }

    /** A factory that needs the particle type's sprites (ParticleManager.SpriteAwareFactory). */
    @FunctionalInterface
    public interface class_4091<T extends class_2394> {
        class_707<T> create(class_4002 sprites);
    }
}

package dev.zendera.colossi;

import dev.zendera.colossi.platform.Registrar;

import java.util.function.Supplier;

import net.minecraft.class_2396;
import net.minecraft.class_2400;
import net.minecraft.class_7924;

/**
 * The mod's particle types. Both are simple types, so each is also its own particle options.
 */
public final class ModParticles {

    public static final Registrar<class_2396<?>> TYPES = Registrar.create(class_7924.field_41210);

    public static final Supplier<class_2400> HALO = TYPES.register("halo", ModParticles::simple);
    public static final Supplier<class_2400> SPOUT = TYPES.register("spout", ModParticles::simple);

    private ModParticles() {}

    /** The constructor of class_2400 is protected, hence the empty subclass; false keeps the particle limit. */
    private static class_2400 simple() {
        return new class_2400(false) {};
    }

    /** Forces class loading, so every registration above runs before the loader reads the registries. */
    public static void init() {}
}

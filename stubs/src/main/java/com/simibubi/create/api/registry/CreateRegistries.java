// Stand-in for Create's CreateRegistries: the key of Create's display source registry, which is created
// and added to the root registry when this class initializes.
package com.simibubi.create.api.registry;

import com.simibubi.create.api.behaviour.display.DisplaySource;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public final class CreateRegistries {
    public static final class_5321<class_2378<DisplaySource>> DISPLAY_SOURCE =
            class_5321.method_29180(class_2960.method_60655("create", "display_source"));

    static {
        class_2378.method_10230(class_7923.field_41167, DISPLAY_SOURCE.method_29177(), new class_2378<>(DISPLAY_SOURCE));
    }

    private CreateRegistries() {
    }
}

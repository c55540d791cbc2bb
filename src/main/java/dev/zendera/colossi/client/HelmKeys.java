package dev.zendera.colossi.client;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/** Client-side Colossi keybinds. */
public final class HelmKeys {
    /**
     * The default binding is key code 67 (C), filed under the Colossi category.
     */
    public static final class_304 CAMERA_LOCK = ClientPlatform.get().keyMapping(
            "key.colossi.camera_lock", class_3675.class_307.field_1668, GLFW.GLFW_KEY_C,
            "key.categories.colossi");

    private HelmKeys() {
    }

    /** Hands the key mappings to the loader's registration. */
    public static void register(java.util.function.Consumer<class_304> keys) {
        keys.accept(CAMERA_LOCK);
    }

    /** Consumes camera lock presses; while seated at the active helm camera, each toggles Hull Lock. */
    public static void onTick() {
        class_310 mc = class_310.method_1551();
        boolean seated = FlightKeys.steered(mc) != null && HelmCamera.active();
        // Presses are always drained, even when not seated, so they cannot pile up and fire later
        // at the helm.
        while (CAMERA_LOCK.method_1436()) {
            // A press while a screen is open is consumed without toggling.
            if (seated && mc.field_1755 == null) {
                HelmCamera.toggleLock();
                mc.field_1724.method_7353(
                        class_2561.method_43471(HelmCamera.locked() ? "message.colossi.camera.locked" : "message.colossi.camera.free"),
                        true);
            }
        }
    }
}

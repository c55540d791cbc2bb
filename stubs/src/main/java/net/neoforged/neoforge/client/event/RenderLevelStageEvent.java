// Stand-in for NeoForge's RenderLevelStageEvent: posted by the client renderer after each stage of
// drawing the level.
package net.neoforged.neoforge.client.event;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4604;
import net.minecraft.class_9779;
import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final class_4587 poseStack;
    private final class_4184 camera;
    private final class_4604 frustum;
    private final class_9779 partialTick;

    public RenderLevelStageEvent(Stage stage, class_4587 poseStack, class_4184 camera, class_4604 frustum, class_9779 partialTick) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.camera = camera;
        this.frustum = frustum;
        this.partialTick = partialTick;
    }

    public Stage getStage() {
        return stage;
    }

    public class_4587 getPoseStack() {
        return poseStack;
    }

    public class_4184 getCamera() {
        return camera;
    }

    public class_4604 getFrustum() {
        return frustum;
    }

    public class_9779 getPartialTick() {
        return partialTick;
    }

    /**
     * This stub defines only two stages; NeoForge defines more, such as ones after the sky and
     * after particles.
     */
    public enum Stage {
        AFTER_ENTITIES, AFTER_TRANSLUCENT_BLOCKS
    }
}

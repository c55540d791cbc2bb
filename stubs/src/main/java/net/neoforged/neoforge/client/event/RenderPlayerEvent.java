// Stand-in for NeoForge's RenderPlayerEvent: Post is posted by the client after it draws a player.
package net.neoforged.neoforge.client.event;

import net.minecraft.class_1657;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.neoforged.bus.api.Event;

/**
 * Extends Event directly and has no renderer or partial tick, unlike NeoForge's, which is a
 * PlayerEvent exposing both.
 */
public abstract class RenderPlayerEvent extends Event {
    private final class_1657 player;
    private final class_4587 poseStack;
    private final class_4597 bufferSource;
    private final int packedLight;

    protected RenderPlayerEvent(class_1657 player, class_4587 poseStack, class_4597 bufferSource, int packedLight) {
        this.player = player;
        this.poseStack = poseStack;
        this.bufferSource = bufferSource;
        this.packedLight = packedLight;
    }

    public class_1657 getEntity() {
        return player;
    }

    public class_4587 getPoseStack() {
        return poseStack;
    }

    public class_4597 getMultiBufferSource() {
        return bufferSource;
    }

    public int getPackedLight() {
        return packedLight;
    }

    public static class Post extends RenderPlayerEvent {
        public Post(class_1657 player, class_4587 poseStack, class_4597 bufferSource, int packedLight) {
            super(player, poseStack, bufferSource, packedLight);
        }
    }
}

/*
 * Forwards NeoForge client events to the common ClientHooks and ColossusDrawing code. Each handler
 * turns its event into the portable argument that code expects, then copies any result back onto
 * the event. Camera angle and FOV events are wrapped in a CameraView that the hooks change, and
 * the handlers read the new values back and set them on the event. Two handlers share the camera
 * angles event, and their priorities fix the order so the shake hook starts from the angles the
 * helm hook already wrote. The scroll and interaction handlers cancel their event when the
 * matching hook reports that it consumed or blocked the input.
 */
package dev.zendera.colossi.neoforge.client;

import dev.zendera.colossi.client.CameraView;
import dev.zendera.colossi.client.ClientHooks;
import dev.zendera.colossi.client.ColossusDrawing;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Thin NeoForge event subscriber for the client-side Colossi systems whose logic lives in
 * common code: ticking, world rendering, the helm camera, FOV and shake effects, scroll
 * diversion, interaction locking, and the post-render player pass. Subscribes only on the
 * physical client.
 */
@EventBusSubscriber(modid = "colossi", value = Dist.CLIENT)
public final class NeoForgeClientEvents {

    /**
     * Every handler is static, so the class is never instantiated.
     */
    private NeoForgeClientEvents() {}

    // --- ticking ----------------------------------------------------------------------------

    @SubscribeEvent
    public static void tickPre(ClientTickEvent.Pre e) {
        // Runs at the start of each client tick, before tickPost for the same tick.
        ClientHooks.tickPre();
    }

    @SubscribeEvent
    public static void tickPost(ClientTickEvent.Post e) {
        ClientHooks.tickPost();
    }

    // --- world rendering --------------------------------------------------------------------

    @SubscribeEvent
    public static void renderStage(RenderLevelStageEvent e) {
        // Only two level stages map to ColossusDrawing stages, and every other stage returns
        // early, so the hook runs at most twice per rendered level.
        ColossusDrawing.Stage stage;
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            stage = ColossusDrawing.Stage.AFTER_ENTITIES;
        } else if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            stage = ColossusDrawing.Stage.AFTER_TRANSLUCENT_BLOCKS;
        } else {
            return;
        }
        // A fresh RenderContext is built for each call from the event's pose stack, camera,
        // frustum and partial tick.
        ClientHooks.renderStage(stage, new ColossusDrawing.RenderContext(
                e.getPoseStack(), e.getCamera(), e.getFrustum(), e.getPartialTick().method_60637(true)));
    }

    // --- helm camera ------------------------------------------------------------------------

    // HIGH so the helm camera runs before the normal-priority shake hook.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void cameraAnglesHelm(ViewportEvent.ComputeCameraAngles e) {
        // The view starts from the angles as the event holds them on entry.
        CameraView view = angles(e);
        ClientHooks.cameraAnglesHelm(view);
        // All three angles are written back so that the next handler on this event reads the
        // helm-adjusted values.
        e.setYaw(view.getYaw());
        e.setPitch(view.getPitch());
        e.setRoll(view.getRoll());
    }

    @SubscribeEvent
    public static void cameraAnglesShake(ViewportEvent.ComputeCameraAngles e) {
        // This runs at normal priority after cameraAnglesHelm, so the view is seeded with the
        // angles the helm handler already set.
        CameraView view = angles(e);
        ClientHooks.cameraAnglesShake(view);
        // Only pitch and roll are copied back, so yaw stays as the helm handler left it.
        e.setPitch(view.getPitch());
        e.setRoll(view.getRoll());
    }

    private static CameraView angles(ViewportEvent.ComputeCameraAngles e) {
        // The angles event carries no FOV, so 0 is passed.
        return new CameraView(e.getCamera(), e.getPartialTick(), true, e.getYaw(), e.getPitch(), e.getRoll(), 0.0);
    }

    @SubscribeEvent
    public static void fov(ViewportEvent.ComputeFov e) {
        // The angle slots are zero because this hook only works on the FOV, and the configured-FOV
        // flag is passed through unchanged.
        CameraView view = new CameraView(e.getCamera(), e.getPartialTick(),
                e.usedConfiguredFov(), 0f, 0f, 0f, e.getFOV());
        ClientHooks.fov(view);
        // The event is written only when the hook changed the FOV, so an untouched value leaves
        // the event as earlier handlers set it.
        if (view.getFOV() != e.getFOV()) {
            e.setFOV(view.getFOV());
        }
    }

    // --- input -------------------------------------------------------------------------------

    @SubscribeEvent
    public static void mouseScrolled(InputEvent.MouseScrollingEvent e) {
        // A true result means the scroll was diverted, and cancelling keeps it from reaching
        // normal scroll handling.
        if (ClientHooks.mouseScrolled(e.getScrollDeltaY())) {
            e.setCanceled(true);
        }
    }

    // HIGHEST: cancel the interaction and suppress the hand swing before other handlers see it.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void interaction(InputEvent.InteractionKeyMappingTriggered e) {
        // When interaction is blocked, both the interaction and the hand swing are suppressed.
        if (ClientHooks.interactionBlocked()) {
            e.setCanceled(true);
            e.setSwingHand(false);
        }
    }

    // --- player presentation ----------------------------------------------------------------

    @SubscribeEvent
    public static void playerRenderPost(RenderPlayerEvent.Post e) {
        // Runs after each player model is drawn and hands the hook that player's pose stack,
        // buffer source and packed light.
        ClientHooks.playerRenderPost(e.getEntity(), e.getPoseStack(),
                e.getMultiBufferSource(), e.getPackedLight());
    }

    @SubscribeEvent
    public static void loggedIn(ClientPlayerNetworkEvent.LoggingIn e) {
        // Runs as the client player logs in.
        ClientHooks.loggedIn();
    }
}

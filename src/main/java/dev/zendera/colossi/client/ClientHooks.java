/*
 * Static entry points that the loader-specific client code calls, each forwarding to one or more
 * of the mod's client subsystems. Tick work is split in two: an input guard runs at tick start,
 * and a fixed sequence of effect, camera and key handlers runs after the tick. The camera, scroll,
 * interaction and render hooks pass their arguments through and return the delegate's result
 * unchanged. The registration hooks take the small interfaces declared at the bottom, which the
 * caller supplies, so the shared code registers its content only through them.
 */
package dev.zendera.colossi.client;

import dev.zendera.colossi.ModMenus;
import dev.zendera.colossi.compat.CullingCompat;
import dev.zendera.colossi.menu.DigesterMenu;

import java.util.function.Consumer;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1935;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_304;
import net.minecraft.class_326;
import net.minecraft.class_3302;
import net.minecraft.class_3917;
import net.minecraft.class_3929;
import net.minecraft.class_3936;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_5617;
import net.minecraft.class_702;

/**
 * Every client-side hook the loader code calls, gathered in one place.
 */
public final class ClientHooks {
    private ClientHooks() {
    }

    public static void tickPre() {
        // HelmInputGuard.beforeKeys is the only work done at tick start; everything else waits for
        // tickPost.
        HelmInputGuard.beforeKeys();
    }

    /**
     * Each subsystem ticks once per client tick in the order listed here, so anything one handler
     * reads from another's state within a tick depends on this order.
     */
    public static void tickPost() {
        ColossusPresence.onTick();
        FlightKeys.onTick();
        HelmCamera.onTick();
        HelmKeys.onTick();
        LandingMarker.onTick();
        TentacleSeatHint.onTick();
        SkyEffects.onTick();
        SteamEffects.onTick();
        WaterEffects.onTick();
    }

    public static void cameraAnglesHelm(CameraView view) {
        // Helm angles and colossus shake are two separate hooks, and the caller invokes each on
        // its own CameraView.
        HelmCamera.angles(view);
    }

    public static void cameraAnglesShake(CameraView view) {
        ColossusPresence.camera(view);
    }

    /**
     * The helm camera position is applied before CatchCinema adjusts the field of view on the same
     * view.
     */
    public static void fov(CameraView view) {
        HelmCamera.position(view);
        CatchCinema.fov(view);
    }

    public static boolean mouseScrolled(double yDelta) {
        // The boolean from HelmCamera.zoom is handed back unchanged for the caller to act on.
        return HelmCamera.zoom(yDelta);
    }

    public static boolean interactionBlocked() {
        return HelmInputGuard.interaction();
    }

    public static void renderStage(ColossusDrawing.Stage stage, ColossusDrawing.RenderContext context) {
        // ColossusDrawing itself decides which stages draw anything, so every stage can be
        // forwarded here.
        ColossusDrawing.draw(stage, context);
    }

    public static void playerRenderPost(class_1657 player, class_4587 pose, class_4597 bufferSource, int light) {
        ParachuteCanopy.onRender(player, pose, bufferSource, light);
    }

    public static void loggedIn() {
        CullingCompat.joined();
    }

    public static void registerRenderers(Renderers renderers) {
        ColossiClient.renderers(renderers);
    }

    public static void registerParticles(Particles particles) {
        ColossiClient.particles(particles);
    }

    public static void registerItemColors(ItemColors colors) {
        ColossiClient.eggColors(colors);
    }

    public static void registerReloadListeners(Consumer<class_3302> listeners) {
        ColossiClient.reloadListeners(listeners);
    }

    public static void registerScreens(Screens screens) {
        // Screen registration is the one hook done inline: it binds the digester menu type to
        // DigesterScreen's constructor.
        screens.<DigesterMenu, DigesterScreen>register(ModMenus.DIGESTER.get(), DigesterScreen::new);
    }

    public static void registerKeys(Consumer<class_304> keys) {
        // FlightKeys registers before HelmKeys, and both receive the same consumer.
        FlightKeys.register(keys);
        HelmKeys.register(keys);
    }

    public static void clientSetup() {
        // Client setup currently only installs the compass item property.
        ColossiClient.compass();
    }

    /**
     * Each call pairs an entity or block-entity type with the factory that builds its renderer.
     */
    public interface Renderers {
        <T extends class_1297> void entity(class_1299<? extends T> type, class_5617<T> provider);

        <T extends class_2586> void blockEntity(class_2591<? extends T> type,
                                                class_5614<T> provider);
    }

    public interface Particles {
        <T extends class_2394> void spriteSet(class_2396<T> type, class_702.class_4091<T> factory);
    }

    public interface ItemColors {
        void register(class_326 tint, class_1935... items);
    }

    public interface Screens {
        <M extends class_1703, U extends class_437 & class_3936<M>> void register(
                class_3917<? extends M> type, class_3929.class_3930<M, U> factory);
    }
}

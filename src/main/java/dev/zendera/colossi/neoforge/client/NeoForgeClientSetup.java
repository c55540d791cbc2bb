/*
 * Registers the mod's client content with NeoForge by letting each ClientHooks registration method
 * drive the matching NeoForge event. Where the common side expects an interface, an anonymous
 * adapter or a method reference forwards each call straight to the event's register method.
 * ClientHooks therefore decides what gets registered, and this class only decides where it goes.
 * Client setup work is deferred through the event's work queue, and the flight HUD is registered
 * directly rather than through ClientHooks.
 */
package dev.zendera.colossi.neoforge.client;

import dev.zendera.colossi.client.ClientHooks;
import dev.zendera.colossi.client.FlightHud;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_5614;
import net.minecraft.class_5617;
import net.minecraft.class_702;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * NeoForge client registration bridging the portable {@link ClientHooks} contract onto the
 * NeoForge registration events.
 */
@EventBusSubscriber(modid = "colossi", value = Dist.CLIENT)
public final class NeoForgeClientSetup {

    private NeoForgeClientSetup() {}

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each entity or block entity renderer that ClientHooks declares is passed to the event
        // unchanged, and the generic bounds let a provider for T serve a type of any subtype of T.
        ClientHooks.registerRenderers(new ClientHooks.Renderers() {
            @Override
            public <T extends class_1297> void entity(class_1299<? extends T> type, class_5617<T> provider) {
                event.registerEntityRenderer(type, provider);
            }

            @Override
            public <T extends class_2586> void blockEntity(class_2591<? extends T> type,
                                                            class_5614<T> provider) {
                event.registerBlockEntityRenderer(type, provider);
            }
        });
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers clientSetup to the main thread instead of running it during the
        // parallel mod loading dispatch.
        event.enqueueWork(ClientHooks::clientSetup);
    }

    @SubscribeEvent
    public static void reloadListeners(RegisterClientReloadListenersEvent event) {
        ClientHooks.registerReloadListeners(event::registerReloadListener);
    }

    @SubscribeEvent
    public static void particles(RegisterParticleProvidersEvent event) {
        // Common code can only register particle providers in the sprite-set form.
        ClientHooks.registerParticles(new ClientHooks.Particles() {
            @Override
            public <T extends class_2394> void spriteSet(class_2396<T> type,
                    class_702.class_4091<T> provider) {
                event.registerSpriteSet(type, provider);
            }
        });
    }

    @SubscribeEvent
    public static void itemColors(RegisterColorHandlersEvent.Item event) {
        // Item colour handlers, menu screens and key mappings are each forwarded as a method
        // reference to the event's register method.
        ClientHooks.registerItemColors(event::register);
    }

    @SubscribeEvent
    public static void screens(RegisterMenuScreensEvent event) {
        ClientHooks.registerScreens(event::register);
    }

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent event) {
        ClientHooks.registerKeys(event::register);
    }

    @SubscribeEvent
    public static void hud(RegisterGuiLayersEvent event) {
        // Drawn above all other GUI layers.
        event.registerAboveAll(FlightHud.LAYER, FlightHud::render);
    }
}

/*
 * Connects the loader-neutral client code to Fabric when the client starts. The Fabric platform is
 * installed first. Each ClientHooks.register* call is then given a callback that forwards its
 * registrations to the matching Fabric or game registry. ClientHooks.clientSetup runs only after
 * all of those are handed over. Tick, world-render, entity load/unload and join events are then
 * subscribed and forwarded to ClientHooks or ModHooks. Extra test hooks are added only when the
 * autotest system property exists.
 */
package dev.zendera.colossi.fabric.client;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.client.ClientHooks;
import dev.zendera.colossi.client.ClientPlatform;
import dev.zendera.colossi.client.ColossusDrawing;
import dev.zendera.colossi.client.FlightHud;
import dev.zendera.colossi.events.ModHooks;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3302;
import net.minecraft.class_3929;
import net.minecraft.class_4013;
import net.minecraft.class_5614;
import net.minecraft.class_5616;
import net.minecraft.class_5617;
import net.minecraft.class_702;

/** Fabric client entry: wires the loader-neutral {@link ClientHooks} into Fabric's registries and client events. */
public final class ColossiFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Installed before any ClientHooks call below, so anything those calls read from
        // ClientPlatform is already the Fabric implementation.
        ClientPlatform.set(new FabricClientPlatform());

        // ClientHooks chooses which types to register; these callbacks only pass each pair through
        // to the registry unchanged.
        ClientHooks.registerRenderers(new ClientHooks.Renderers() {
            @Override
            public <T extends class_1297> void entity(class_1299<? extends T> type, class_5617<T> provider) {
                EntityRendererRegistry.register(type, provider);
            }

            @Override
            public <T extends class_2586> void blockEntity(class_2591<? extends T> type, class_5614<T> provider) {
                // Block entity renderers go through the game's own static registration method
                // instead of a Fabric registry.
                class_5616.method_32144(type, provider);
            }
        });
        ClientHooks.registerParticles(new ClientHooks.Particles() {
            @Override
            public <T extends class_2394> void spriteSet(class_2396<T> type, class_702.class_4091<T> provider) {
                // The method reference adapts the sprite-set provider to the factory shape that
                // Fabric's particle registry accepts.
                ParticleFactoryRegistry.getInstance().register(type, provider::create);
            }
        });
        ClientHooks.registerItemColors((color, items) -> ColorProviderRegistry.ITEM.register(color, items));
        ClientHooks.registerKeys(KeyBindingHelper::registerKeyBinding);
        ClientHooks.registerScreens(class_3929::method_17542);
        ClientHooks.registerReloadListeners(ColossiFabricClient::reloadListener);
        HudRenderCallback.EVENT.register(FlightHud::render);

        // Runs after every registration callback above has been supplied.
        ClientHooks.clientSetup();

        // START fires before and END after each client tick; the client argument is dropped
        // because the hooks take no parameters.
        ClientTickEvents.START_CLIENT_TICK.register(client -> ClientHooks.tickPre());
        ClientTickEvents.END_CLIENT_TICK.register(client -> ClientHooks.tickPost());

        // A new RenderContext is built for every stage call, so no render state is held between
        // frames.
        WorldRenderEvents.AFTER_ENTITIES.register(
                (WorldRenderContext ctx) -> ClientHooks.renderStage(ColossusDrawing.Stage.AFTER_ENTITIES, renderContext(ctx)));
        WorldRenderEvents.AFTER_TRANSLUCENT.register(
                (WorldRenderContext ctx) -> ClientHooks.renderStage(ColossusDrawing.Stage.AFTER_TRANSLUCENT_BLOCKS, renderContext(ctx)));

        // Only the entity is passed on; the level argument is ignored for both load and unload.
        ClientEntityEvents.ENTITY_LOAD.register((entity, level) -> ModHooks.entityJoined(entity));
        ClientEntityEvents.ENTITY_UNLOAD.register((entity, level) -> ModHooks.entityLeft(entity));
        // Fires on each connection to a world, not only once per session.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> ClientHooks.loggedIn());

        // Test harness hooks (see FabricAutoHook): only installed when the autotest property is set.
        if (System.getProperty("colossi.autotest") != null) {
            // Any value counts, including an empty string; only an absent property skips this.
            FabricAutoHook.install();
        }

        Colossi.LOG.info("Colossi client ready on Fabric");
    }

    /** Adapts Fabric's {@link WorldRenderContext} to the loader-neutral context, so the drawing pipeline never sees loader types. */
    private static ColossusDrawing.RenderContext renderContext(WorldRenderContext ctx) {
        // Each field is copied from Fabric's context at call time; the last argument is taken from
        // the context's tick counter.
        return new ColossusDrawing.RenderContext(ctx.matrixStack(), ctx.camera(), ctx.frustum(), ctx.tickCounter().method_60637(true));
    }

    /** Registers a client reload listener with Fabric, wrapped so it carries a Fabric identifier. */
    private static void reloadListener(class_3302 listener) {
        // The listener must also be a class_4013, or the cast throws here at registration. Every
        // listener registered this way is wrapped with the same Fabric identifier.
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new CachesListener((class_4013) listener));
    }

    /** Delegates reloads to the wrapped listener and gives it the identifier Fabric requires. */
    private record CachesListener(class_4013 inner) implements IdentifiableResourceReloadListener, class_4013 {
        @Override
        public class_2960 getFabricId() {
            // Built on each call; it is the same identifier for every wrapper instance.
            return class_2960.method_60655("colossi", "client_caches");
        }

        @Override
        public void method_14491(class_3300 manager) {
            // The whole reload is passed to the wrapped listener with the same resource manager.
            inner.method_14491(manager);
        }
    }
}

/*
 * Fills the registrars that ClientHooks receives from the loader code, one method per kind of
 * registration. Entity and block-entity renderers are bound by constructor reference, and the
 * particle types are bound to their providers' constructors. A reload listener empties the
 * GlowBones, CubeBounds and SlugRender caches on every resource reload, so nothing built from the
 * previous assets survives. The compass method attaches an "angle" property that reads its target
 * from the stack's lodestone tracker component.
 */
package dev.zendera.colossi.client;

import dev.zendera.colossi.ModBlockEntities;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.ModParticles;
import dev.zendera.colossi.client.slug.SlugRender;

import java.util.function.Consumer;

import net.minecraft.class_2960;
import net.minecraft.class_3302;
import net.minecraft.class_4013;
import net.minecraft.class_5272;
import net.minecraft.class_7391;
import net.minecraft.class_888;
import net.minecraft.class_9291;
import net.minecraft.class_9334;

/**
 * Client registrations: renderers, particles, item colours, reload listeners
 * and the compass item property.
 */
final class ColossiClient {
    private ColossiClient() {
    }

    static void renderers(ClientHooks.Renderers renderers) {
        renderers.entity(ModEntities.COLOSSUS.get(), ColossusRenderer::new);
        renderers.blockEntity(ModBlockEntities.GAUGE_PANEL.get(), GaugePanelRenderer::new);
        renderers.blockEntity(ModBlockEntities.SEARCHLIGHT.get(), SearchlightRenderer::new);
        renderers.entity(ModEntities.HELM_SEAT.get(), HelmSeatRenderer::new);
        renderers.entity(ModEntities.ROPE_END.get(), RopeEndRenderer::new);
        renderers.entity(ModEntities.TENTACLE_SEAT.get(), TentacleSeatRenderer::new);
        renderers.entity(ModEntities.CRITTER.get(), CritterRenderer::new);
        // The escort dolphin reuses a renderer class from the game itself, while the other entries
        // use the mod's own renderers.
        renderers.entity(ModEntities.ESCORT_DOLPHIN.get(), class_888::new);
    }

    // The compass needle points at the target stored in the stack's lodestone tracker.
    static void compass() {
        class_5272.method_27879(ModItems.COLOSSUS_COMPASS.get(), class_2960.method_60656("angle"),
                new class_7391((level, stack, entity) -> {
                    class_9291 tracker = stack.method_57824(class_9334.field_49614);
                    // A stack with no tracker component and a tracker whose target Optional is
                    // empty both yield null.
                    return tracker != null ? tracker.comp_2402().orElse(null) : null;
                }));
    }

    static void reloadListeners(Consumer<class_3302> listeners) {
        // The listener clears all three caches in one pass each time resources reload.
        listeners.accept((class_4013) resourceManager -> {
            GlowBones.clear();
            CubeBounds.clear();
            SlugRender.clear();
        });
    }

    static void particles(ClientHooks.Particles particles) {
        particles.spriteSet(ModParticles.HALO.get(), HaloParticle.Provider::new);
        particles.spriteSet(ModParticles.SPOUT.get(), SpoutParticle.Provider::new);
    }

    static void eggColors(ClientHooks.ItemColors colors) {
        // Each egg is tinted by its own item's color method for the tint index, and the stack
        // argument is ignored.
        colors.register((stack, tint) -> ModItems.ZARATAN_EGG.get().color(tint), ModItems.ZARATAN_EGG.get());
        colors.register((stack, tint) -> ModItems.JASCONIUS_EGG.get().color(tint), ModItems.JASCONIUS_EGG.get());
        colors.register((stack, tint) -> ModItems.AURELIA_EGG.get().color(tint), ModItems.AURELIA_EGG.get());
    }
}

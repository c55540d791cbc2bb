package dev.zendera.colossi.fabric;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.fabric.smoke.SmokeHarness;
import dev.zendera.colossi.platform.Platform;

import fuzs.forgeconfigapiport.fabric.api.neoforge.v4.NeoForgeConfigRegistry;

import net.fabricmc.api.ModInitializer;
import net.neoforged.fml.config.ModConfig;

/**
 * Fabric entry point: binds the platform, registers the config specs (NeoForge config API port),
 * runs the shared {@link Colossi#init()}, then binds registries, networking and server events.
 */
public final class ColossiFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        // Bound first, so the config registration, shared init and bindings below all run with the
        // Fabric platform in place.
        Platform.set(new FabricPlatform());
        NeoForgeConfigRegistry.INSTANCE.register("colossi",
                ModConfig.Type.COMMON, ColossiConfig.SPEC);
        NeoForgeConfigRegistry.INSTANCE.register("colossi",
                ModConfig.Type.CLIENT, ColossiClientConfig.SPEC);
        Colossi.init();

        FabricRegistration.bind();
        FabricNetwork.register();
        FabricServerEvents.register();

        // optional smoke test harness, enabled through the colossi.smoke system property
        String smoke = System.getProperty("colossi.smoke");
        // A value that is not an integer makes parseInt throw and aborts initialisation. Without
        // the property the harness is never installed.
        if (smoke != null) SmokeHarness.install(Integer.parseInt(smoke));
    }
}

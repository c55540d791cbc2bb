package dev.zendera.colossi.compat.arcane;

import dev.zendera.arcaneframework.codex.BookOpenResult;
import dev.zendera.arcaneframework.codex.NativeBook;
import dev.zendera.arcaneframework.codex.RegisterNativeBooksEvent;
import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.guide.CodexBridge;

import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Adds the Colossi Codex to The Arcane Framework's shared book registry.
 */
public final class ArcaneBook {
    /** The registered id of Colossi's native book. */
    public static final class_2960 ID = class_2960.method_60655("colossi", "codex");

    private ArcaneBook() {}

    /**
     * Wires registration on the mod bus and, on a client, the screen opener.
     */
    public static void init(IEventBus modBus) {
        // The listener receives the framework's book registration event from the mod bus, so the
        // Codex is added when the framework collects native books.
        modBus.addListener(RegisterNativeBooksEvent.class, ArcaneBook::register);
        // Only a client loads ArcaneClient, which refers to client-only Minecraft classes that a
        // dedicated server lacks.
        if (FMLEnvironment.dist.isClient()) {
            ArcaneClient.install();
        }
    }

    /** Registers the Codex entry with the shared registry. */
    public static void register(RegisterNativeBooksEvent event) {
        event.register(NativeBook.builder(ID)
                .title(class_2561.method_43471("item.colossi.colossi_codex"))
                .description(class_2561.method_43471("item.colossi.colossi_codex.desc"))
                .icon(() -> new class_1799((class_1935) ModItems.COLOSSI_CODEX.get()))
                // Opening just runs whatever CodexBridge.open currently points at.
                .opener(() -> {
                    CodexBridge.open.run();
                    // Every call reports OPENED; the runnable returns nothing to pass on.
                    return BookOpenResult.OPENED;
                })
                .build());
    }
}

// Stand-in launcher (in the place of Minecraft's server Main): does the host's part and no more. Boots the vanilla
// registries, loads the mods as Fabric or NeoForge would (entrypoints from fabric.mod.json, or the @Mod class and the
// @EventBusSubscriber classes with the mod-bus registration and setup events), hands the loaders' tables to the game,
// loads the data (dynamic registries, damage types, advancements), creates the server, the overworld and one operator
// player at spawn (with `client` also the client, its world and player), then runs each line of standard input as a
// command of that player. Host command: `tick <n>`. Usage: Main fabric|neoforge [client]. Tests boot through boot().
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import dev.zendera.arcaneframework.codex.CodexHub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.event.registry.DynamicRegistries;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1299;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2378;
import net.minecraft.class_2396;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_3302;
import net.minecraft.class_3417;
import net.minecraft.class_4013;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_5617;
import net.minecraft.class_5619;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_702;
import net.minecraft.class_707;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8110;
import net.minecraft.class_8779;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.javafmlmod.AutomaticEventSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;

/**
 * Boots and drives the game in one process, but not as Minecraft's dedicated server Main does. The
 * real Main parses option flags, checks eula.txt, reads server.properties and then leaves the
 * server to run its own loop. This one takes only a loader name and an optional client argument.
 * It calls server.tick() only from tick(), so the game advances only when a `tick` line or a test
 * asks for it.
 */
public final class Main {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** The mods whose classes the NeoForge loader scans for @Mod and @EventBusSubscriber. */
    private static final String MOD_PACKAGE = "dev/zendera/colossi";
    private static Main game;

    static {
        // NeoForge's bus logs through log4j-api: its plain console logger, as no log4j backend is installed here.
        System.getProperties().putIfAbsent("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    /** A data-driven registry a loader asked for: loaded from data/<ns>/<registry path>/ with its codec. */
    private record Dynamic<T>(class_5321<? extends class_2378<T>> key, Codec<T> codec) {
    }

    public final String loader;
    public final boolean client;
    public final MinecraftServer server;
    public final class_3218 level;
    public final class_3222 player;
    /** The client (null without `client`). */
    public final class_310 minecraft;

    /**
     * Boots the game once per JVM (the loaders and registries are global): fabric or neoforge, with or without the
     * client. Asking again for the same returns the running game. -Dcolossi.mods=a,b reports further mods as loaded.
     */
    public static synchronized Main boot(String loader, boolean client) {
        if (game == null) return game = new Main(loader, client);
        if (game.loader.equals(loader) && game.client == client) return game;
        throw new IllegalStateException("The game already runs here as " + game.loader + (game.client ? " client" : "") + "; one game per JVM");
    }

    public static void main(String[] args) throws IOException {
        // Any other argument pattern exits with status 2, where Minecraft's Main would accept its
        // option flags.
        if (args.length < 1 || !List.of("fabric", "neoforge").contains(args[0]) || args.length > 2
                || args.length == 2 && !args[1].equals("client")) {
            System.err.println("Usage: Main fabric|neoforge [client]   (then commands on standard input; `tick <n>` runs n ticks)");
            System.exit(2);
        }
        Main game = boot(args[0], args.length == 2);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Each standard-input line runs through run() as a command of the one player, unlike the
        // vanilla server console, whose commands run with the server's own command source; a line
        // that throws stops the server and exits with status 1.
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            try {
                System.out.print(game.run(line));
            } catch (RuntimeException e) {
                LOGGER.error("The game crashed running {}", line, e);
                System.out.println("The game crashed: " + e);
                game.stop();
                System.exit(1);
            }
        }
        game.stop();
    }

    private Main(String loader, boolean client) {
        this.loader = loader;
        this.client = client;
        for (Class<?> holder : List.of(class_2246.class, class_1802.class, class_3417.class, class_2398.class, class_1299.class)) {
            try {
                Class.forName(holder.getName(), true, holder.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        minecraft = client ? new class_310() : null;
        List<String> mods = Arrays.stream(System.getProperty("colossi.mods", "").split(",")).filter(s -> !s.isBlank()).toList();
        List<Dynamic<?>> dynamic = switch (loader) {
            case "fabric" -> loadFabric(mods);
            case "neoforge" -> loadNeoForge(mods);
            default -> throw new IllegalArgumentException("Unknown loader " + loader + " (fabric or neoforge)");
        };

        Map<String, URL> data = files("data");
        class_5455 registries = new class_5455();
        for (Dynamic<?> d : dynamic) registries.add(load(d, data));
        registries.add(load(new Dynamic<>(class_7924.field_42534, class_8110.CODEC), data));
        server = new MinecraftServer(registries);
        // Only each advancement's id and the key names of its criteria are kept; Minecraft's
        // loader also parses the parent, display, rewards and requirements, which are ignored
        // here.
        data.forEach((path, url) -> {
            String[] p = path.split("/", 4);
            if (p.length == 4 && p[2].equals("advancement") && p[3].endsWith(".json")) {
                class_2960 id = class_2960.method_60655(p[1], p[3].substring(0, p[3].length() - 5));
                Set<String> criteria = json(url).getAsJsonObject().getAsJsonObject("criteria").keySet();
                server.method_3851().put(id, new class_8779(id, Set.copyOf(criteria)));
            }
        });
        level = new class_3218(server, class_1937.field_25179, registries);
        server.addLevel(level);

        player = new class_3222(server, level, new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player"));
        player.permissionLevel = 4;
        player.method_5808(0.5, level.method_8624(class_2902.class_2903.field_13197, 0, 0), 0.5, 0f, 0f);
        server.method_3760().add(player);
        if (client) {
            ClientPlayNetworking.connect(player);
            PacketDistributor.connect(player);
            class_638 world = new class_638(level);
            minecraft.field_1687 = world;
            minecraft.field_1724 = new class_746(world, player);
            world.sync();
            ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), ClientPlayNetworking::send, minecraft);
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        }
    }

    /** Fabric: the side, the main (and client) entrypoints; then the client tables go to the game. */
    private List<Dynamic<?>> loadFabric(List<String> mods) {
        FabricLoader fabric = FabricLoader.getInstance();
        fabric.setEnvironmentType(client ? EnvType.CLIENT : EnvType.SERVER);
        mods.forEach(fabric::addMod);
        for (ModInitializer mod : fabric.getEntrypoints("main", ModInitializer.class)) mod.onInitialize();
        if (client) {
            for (ClientModInitializer mod : fabric.getEntrypoints("client", ClientModInitializer.class)) mod.onInitializeClient();
            EntityRendererRegistry.PROVIDERS.forEach(Main::renderer);
            ParticleFactoryRegistry.getInstance().factories.forEach((type, factory) -> particle(type, sprites -> (class_707) factory.create(sprites)));
            KeyBindingHelper.KEYS.forEach(this::key);
            ResourceManagerHelper.get(class_3264.field_14188).listeners.forEach(this::reload);
        }
        return DynamicRegistries.getDynamicRegistries().stream().<Dynamic<?>>map(Main::fabricRegistry).toList();
    }

    private static <T> Dynamic<T> fabricRegistry(DynamicRegistries.Entry<T> e) {
        return new Dynamic<>(e.key(), e.codec());
    }

    /** NeoForge: the side, the mod bus, the @Mod class and its subscribers, then the mod-bus events in FML's order. */
    private List<Dynamic<?>> loadNeoForge(List<String> mods) {
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        mods.forEach(ModList.get()::addMod);
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModLoader.addBus(modBus);
        List<Class<?>> classes = new ArrayList<>();
        // Mod classes are found by listing every classpath resource under MOD_PACKAGE, whereas FML
        // finds them from each mod file's annotation scan data; a class that fails to load is
        // skipped with a debug log.
        for (String path : files(MOD_PACKAGE).keySet()) {
            if (!path.endsWith(".class")) continue;
            try {
                classes.add(Class.forName(path.substring(0, path.length() - 6).replace('/', '.'), false, Main.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                LOGGER.debug("Skipping {}: {}", path, e.toString());
            }
        }
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) continue;
            try {
                c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(mod.value()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + mod.value(), e.getCause() != null ? e.getCause() : e);
            }
            for (Class<?> s : classes) {
                EventBusSubscriber sub = s.getAnnotation(EventBusSubscriber.class);
                if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(mod.value()))) AutomaticEventSubscriber.inject(s, modBus);
            }
        }
        for (class_2378<?> registry : class_7923.field_41167) modBus.post(new RegisterEvent(registry.method_30517(), registry));
        modBus.post(new EntityAttributeCreationEvent());
        DataPackRegistryEvent.NewRegistry registries = modBus.post(new DataPackRegistryEvent.NewRegistry());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterTicketControllersEvent());
        modBus.post(new FMLCommonSetupEvent());
        // The Arcane framework, where it is loaded, collects the native books of every mod.
        if (ModList.get().isLoaded("arcane_framework")) CodexHub.collect(modBus);
        if (client) {
            modBus.post(new EntityRenderersEvent.RegisterRenderers()).entityRenderers.forEach(Main::renderer);
            modBus.post(new RegisterParticleProvidersEvent()).providers.forEach(Main::particle);
            modBus.post(new RegisterColorHandlersEvent.Item());
            modBus.post(new RegisterMenuScreensEvent());
            modBus.post(new RegisterKeyMappingsEvent()).keys.forEach(this::key);
            modBus.post(new RegisterClientReloadListenersEvent()).listeners.forEach(this::reload);
            minecraft.field_1773.hudLayers.addAll(modBus.post(new RegisterGuiLayersEvent()).aboveAll.values());
            modBus.post(new FMLClientSetupEvent());
        }
        return registries.registries.stream().<Dynamic<?>>map(Main::neoForgeRegistry).toList();
    }

    private static <T> Dynamic<T> neoForgeRegistry(DataPackRegistryEvent.Entry<T> e) {
        return new Dynamic<>(e.key(), e.codec());
    }


    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void renderer(class_1299<?> type, class_5617<?> provider) {
        class_5619.method_32173((class_1299) type, (class_5617) provider);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void particle(class_2396<?> type, class_702.class_4091<?> factory) {
        class_310.method_1551().field_1713.method_18834((class_2396) type, (class_702.class_4091) factory);
    }

    private void key(class_304 key) {
        class_304[] keys = Arrays.copyOf(minecraft.field_1690.field_1839, minecraft.field_1690.field_1839.length + 1);
        keys[keys.length - 1] = key;
        minecraft.field_1690.field_1839 = keys;
    }

    /** The client resources load: each reload listener runs once over them. */
    private void reload(class_3302 listener) {
        // Only listeners of type class_4013 run, once; any other kind of listener is passed over,
        // whereas Minecraft's resource reload runs every registered listener.
        if (listener instanceof class_4013 sync) sync.method_14491(minecraft.method_1478());
    }

    /** The registry's entries from data/<ns>/<registry namespace, unless minecraft>/<registry path>/<name>.json. */
    private static <T> class_2378<T> load(Dynamic<T> d, Map<String, URL> data) {
        class_2960 id = d.key().method_29177();
        String dir = (id.method_12836().equals("minecraft") ? "" : id.method_12836() + "/") + id.method_12832() + "/";
        class_2378<T> registry = new class_2378<>(d.key());
        data.forEach((path, url) -> {
            String[] p = path.split("/", 3);
            if (p.length < 3 || !p[2].startsWith(dir) || !p[2].endsWith(".json")) return;
            class_2960 entry = class_2960.method_60655(p[1], p[2].substring(dir.length(), p[2].length() - 5));
            d.codec().parse(JsonOps.INSTANCE, json(url))
                    .resultOrPartial(error -> LOGGER.error("Couldn't load {} {}: {}", id, entry, error))
                    .ifPresent(value -> class_2378.method_10230(registry, entry, value));
        });
        return registry;
    }

    private static JsonElement json(URL url) {
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every classpath resource under root (directories and jars), by path, the first copy of each. */
    private static Map<String, URL> files(String root) {
        // The first copy of a path on the classpath wins and later copies are dropped, unlike
        // Minecraft's data pack stack, where a pack higher in the order overrides the same path
        // from a lower one.
        Map<String, URL> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = Main.class.getClassLoader().getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.openConnection() instanceof JarURLConnection jar) {
                    jar.setUseCaches(false);
                    try (JarFile file = jar.getJarFile()) {
                        for (JarEntry e : file.stream().toList()) {
                            if (!e.isDirectory() && e.getName().startsWith(root + "/")) {
                                out.putIfAbsent(e.getName(), new URL("jar:" + jar.getJarFileURL() + "!/" + e.getName()));
                            }
                        }
                    }
                } else {
                    Path dir = Path.of(url.toURI());
                    try (Stream<Path> walk = Files.walk(dir)) {
                        for (Path f : walk.filter(Files::isRegularFile).toList()) {
                            out.putIfAbsent(root + "/" + dir.relativize(f).toString().replace('\\', '/'), f.toUri().toURL());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** Runs one console line as a command of the player (or the host's `tick <n>`); returns what was printed. */
    public String run(String line) {
        StringBuilder out = new StringBuilder();
        int before = player.messages.size();
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("tick") && (words.length == 1 || words.length == 2 && words[1].matches("\\d{1,9}"))) {
            int n = words.length == 1 ? 1 : Integer.parseInt(words[1]);
            tick(n);
            out.append("Ran ").append(n).append(" ticks (game time ").append(level.method_8510()).append(")\n");
        } else {
            class_2168 source = class_2168.of(player);
            server.method_3734().method_44252(source, line.trim());
            for (class_2168.Message m : source.output) out.append(m.text().getString()).append('\n');
        }
        for (class_2561 m : player.messages.subList(before, player.messages.size())) out.append(m.getString()).append('\n');
        return out.toString();
    }

    /** n game ticks: the server's, and with the client also the client tick and one drawn frame each. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            // With the client, each server tick is followed by one client tick and one drawn
            // frame, whereas Minecraft's client draws frames at its own rate between ticks.
            if (client) {
                minecraft.method_1574();
                minecraft.method_1523(1f);
            }
        }
    }

    /** Stops the server (the stop events fire). */
    public void stop() {
        server.method_3747(false);
    }
}

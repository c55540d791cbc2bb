// Stand-in for Fabric Loader's FabricLoader: reads every fabric.mod.json on the classpath for mod
// ids and entrypoints; the host tells it the side and any mod that has no fabric.mod.json here.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final List<JsonObject> mods = new ArrayList<>();
    private final Set<String> ids = new HashSet<>(Set.of("minecraft", "java", "fabricloader"));
    private EnvType environment = EnvType.SERVER;

    private FabricLoader() {
        try {
            Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
                    mods.add(mod);
                    ids.add(mod.get("id").getAsString());
                    if (mod.has("provides")) mod.getAsJsonArray("provides").forEach(p -> ids.add(p.getAsString()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        return ids.contains(id);
    }

    public EnvType getEnvironmentType() {
        return environment;
    }

    /** Host: the side this process plays (SERVER until told otherwise). */
    public void setEnvironmentType(EnvType type) {
        environment = type;
    }

    /** Host: reports a mod that ships no fabric.mod.json here (the library stand-ins). */
    public void addMod(String id) {
        ids.add(id);
    }

    /** New instances of the classes that the mods list under this entrypoint key, in classpath order. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement e : entrypoints.getAsJsonArray(key)) {
                String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                try {
                    out.add(type.cast(Class.forName(name).getConstructor().newInstance()));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, ex);
                }
            }
        }
        return out;
    }
}

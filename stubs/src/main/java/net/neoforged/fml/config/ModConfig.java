// Stand-in for FML's ModConfig: registering a config of a mod loads its spec's values (kept in
// memory here: no file is read or written). A spec registers once.
package net.neoforged.fml.config;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfig {
    private static final Set<ModConfigSpec> REGISTERED = Collections.newSetFromMap(new IdentityHashMap<>());

    public ModConfig(Type type, ModConfigSpec spec, String modId) {
        if (!REGISTERED.add(spec)) throw new IllegalStateException("A " + type + " config spec of " + modId + " was registered twice");
        spec.load();
    }

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP
    }
}

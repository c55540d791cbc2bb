// Stand-in for FML's ModList: the ids of the mods whose META-INF/neoforge.mods.toml is on the
// classpath, plus any the host reports (the library stand-ins ship no metadata).
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ModList {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final ModList INSTANCE = new ModList();

    private final Set<String> ids = new HashSet<>(Set.of("minecraft", "neoforge"));

    private ModList() {
        try {
            Enumeration<URL> files = ModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (files.hasMoreElements()) {
                try (InputStream in = files.nextElement().openStream()) {
                    // Only the modId lines of [[mods]] tables name mods; those of dependency tables do not.
                    String table = "";
                    for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                        line = line.trim();
                        if (line.startsWith("[")) table = line;
                        Matcher m = MOD_ID.matcher(line);
                        if (table.equals("[[mods]]") && m.lookingAt()) ids.add(m.group(1));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }

    /** Host: reports a mod that ships no neoforge.mods.toml here. */
    public void addMod(String modId) {
        ids.add(modId);
    }
}

// Stand-in for Sodium Extras' EmbyConfig: its entity distance culling switch and the whitelist of entity
// types (namespace:path, or namespace:* for a whole mod) it never culls.
package toni.sodiumextras;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class EmbyConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec.BooleanValue entityDistanceCulling = BUILDER.define("entityDistanceCulling", true);
    public static final ModConfigSpec.ConfigValue<List<? extends String>> entityWhitelist =
            BUILDER.defineListAllowEmpty("entityWhitelist", List.<String>of(), o -> o instanceof String);
    public static final ModConfigSpec SPEC = BUILDER.build();

    static {
        SPEC.load();
    }

    private EmbyConfig() {
    }
}

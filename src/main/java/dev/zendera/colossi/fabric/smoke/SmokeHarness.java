package dev.zendera.colossi.fabric.smoke;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.TerrainProbe;
import dev.zendera.colossi.species.ColossusSpecies;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

/**
 * The server smoke test ({@code -Dcolossi.smoke=<ticks>}): on the first overworld tick it spawns a
 * golem at the world's centre, and once the given number of ticks has run it logs one
 * {@code COLOSSI-SMOKE} line saying whether the golem is still there, knows its species and where
 * it is.
 */
public final class SmokeHarness {
    private static int ticks;
    private static ColossusEntity golem;

    private SmokeHarness() {
    }

    public static void install(int duration) {
        ServerTickEvents.END_WORLD_TICK.register(level -> {
            if (level != level.method_8503().method_30002() || ticks > duration) return;
            if (ticks++ == 0) {
                golem = ModEntities.COLOSSUS.get().method_5883(level);
                if (golem == null) return;
                golem.setSpecies(ColossusSpecies.GOLEM);
                golem.method_5808(0.5, TerrainProbe.height(level, 0.5, 0.5), 0.5, 0f, 0f);
                level.method_8649(golem);
            } else if (ticks > duration) {
                if (golem == null || golem.method_31481() || golem.species() == null
                        || !Double.isFinite(golem.method_23318())) {
                    Colossi.LOG.error("COLOSSI-SMOKE FAILED after {} ticks: {}", duration, golem);
                } else {
                    Colossi.LOG.info("COLOSSI-SMOKE passed after {} ticks: {} at {} {} {}, {}", duration,
                            golem.speciesId(), golem.method_23317(), golem.method_23318(), golem.method_23321(),
                            golem.motion().rest().state());
                }
            }
        });
    }
}

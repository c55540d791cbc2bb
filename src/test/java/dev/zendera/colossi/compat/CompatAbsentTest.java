/*
 * Boots Fabric without reporting any companion mod as loaded. It sets a full gale in the weather
 * state and uses the codex item, then checks that the colossus sees no season and zero wind, keeps
 * wandering, and that the codex use passes.
 */
package dev.zendera.colossi.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.RestCycle;
import dev.zendera.tempestalmanac.Phenomenon;
import dev.zendera.tempestalmanac.WeatherState;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** Without the companion mods the bridges stay silent, even where their classes happen to be on the class path. */
class CompatAbsentTest {
    @Test
    void bridgesStayOffWhenTheModsAreAbsent() {
        Main g = Main.boot("fabric", false);
        g.run("colossi spawn colossi:zaratan");
        ColossusEntity c = ColossiCommands.all(g.level).get(0);
        // A gale of strength 1 is written straight into the weather state. With the bridge off,
        // the colossus must not read it.
        WeatherState.get(g.server).set(Phenomenon.GALE, 1);
        // 110 ticks is longer than the 100 ticks in which a 0.9 gale ends the wandering when the
        // mods are reported.
        g.tick(110);
        String status = g.run("colossi critters");
        assertTrue(status.contains("season=null") && status.contains("wind=0.00"), status);
        assertEquals(RestCycle.State.WANDERING, c.motion().rest().state(), "no shelter from a gale nobody reports");

        // With no codex screen registered, using the codex must give the pass result instead of
        // opening anything.
        class_1799 codex = new class_1799((class_1935) ModItems.COLOSSI_CODEX.get());
        assertEquals(class_1269.field_5811, g.player.field_13974.method_14256(g.player, g.level, codex, class_1268.field_5808),
                "no codex registered: the item passes");
    }
}

/*
 * Spawns a scolopendra head facing yaw 60, lets it walk for 300 ticks, and then checks each car in
 * its chain. A car's species must match the chain's car list and its index its position. Each car
 * must sit behind the head along the head's straight path, by the chain's arc for that index, at
 * the head's yaw and at height 64. Cars whose entity is not found are skipped, but at least four
 * must be present.
 */
package dev.zendera.colossi.chain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.species.Body;

import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** The steam centipede's cars come behind its head and follow it, each at its own arc down the trail. */
class ChainLinkTest {
    @Test
    void carsFollowTheHeadAtTheirSpacing() {
        Main g = Main.boot("fabric", false);
        float yaw = 60f;
        g.player.method_5808(0.5, 64, 0.5, yaw, 0f);
        g.run("colossi spawn colossi:scolopendra");
        // The head spawns at the player's position at y 64; the player then moves to y 300 over
        // the same x and z.
        g.player.method_5808(0.5, 300, 0.5, 0f, 0f);
        ColossusEntity head = ColossiCommands.all(g.level).get(0);
        g.tick(300);
        Body.Chain chain = head.species().body().chain().orElseThrow();
        // Horizontal distance from the spawn point at (0.5, 0.5); it must exceed 5 blocks.
        double walked = Math.hypot(head.method_23317() - 0.5, head.method_23321() - 0.5);
        assertTrue(walked > 5.0, "the head walked " + walked);
        int cars = 0;
        for (int i = 1; i <= head.chain().segmentIds().size(); i++) {
            // Indices are 1-based: car i is entry i - 1 both in segmentIds and in the chain's car
            // list.
            if (!(g.level.method_14190(head.chain().segmentIds().get(i - 1)) instanceof ColossusEntity car)) continue;
            cars++;
            String at = "car " + i + " " + car.speciesId() + " at " + car.method_19538() + ", head at " + head.method_19538();
            assertEquals(chain.cars().get(i - 1), car.speciesId(), at);
            assertEquals(i, car.chain().index(), at);
            // The head walked straight along its yaw, so its trail is the line behind it.
            double back = chain.arcOf(i);
            // The expected position is the head's position minus the forward unit vector at yaw 60
            // scaled by arcOf(i), with 0.2 blocks of slack on each axis.
            assertEquals(head.method_23317() - Locomotion.forwardX(yaw) * back, car.method_23317(), 0.2, at);
            assertEquals(head.method_23321() - Locomotion.forwardZ(yaw) * back, car.method_23321(), 0.2, at);
            assertEquals(yaw, car.method_36454(), 0.5, at);
            assertEquals(64.0, car.method_23318(), 0.01, at);
        }
        assertTrue(cars >= 4, cars + " cars");
    }
}

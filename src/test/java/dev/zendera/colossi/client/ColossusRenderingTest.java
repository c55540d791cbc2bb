package dev.zendera.colossi.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.ModParticles;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.entity.ColossusEntity;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.class_1921;
import net.minecraft.class_287;
import net.minecraft.class_702;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What the client draws of a colossus: its model through the renderer, its particles. */
class ColossusRenderingTest {
    private static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", true);
    }

    private static Map<class_1921, List<class_287.Vertex>> frame() {
        var drawn = g.minecraft.method_22940().method_23000().drawn;
        drawn.clear();
        g.minecraft.method_1523(1f);
        return drawn;
    }

    private static ColossusEntity spawn(String species, double x) {
        g.run("colossi remove all");
        g.player.method_5808(x, 64, 0.5, 0f, 0f);
        g.run("colossi spawn colossi:" + species);
        g.tick(3);
        return ColossiCommands.all(g.level).get(0);
    }

    @Test
    void aSpawnedColossusIsDrawnThroughItsRendererWithinReach() {
        spawn("zaratan", 0.5);
        // The placeholder model has no cubes: the walk asks for its buffer and emits nothing; the lift cables go in the leash
        // pass; the deck's gauge needles are drawn where the deck stands.
        assertEquals(List.of("entity_cutout_no_cull[colossi:textures/block/gauge_needle.png]", "entity_cutout_no_cull[colossi:textures/entity/zaratan.png]", "leash"),
                names(frame()));
        spawn("aurelia", 0.5);
        assertEquals(List.of("entity_cutout_no_cull[colossi:textures/block/gauge_needle.png]", "entity_translucent_cull[colossi:textures/entity/aurelia.png]"),
                names(frame()));
        // A limax is drawn as the slug mesh of limax/shape.json, through the model's part bones.
        spawn("limax", 0.5);
        assertTrue(frame().entrySet().stream().filter(e -> e.getKey().toString().startsWith("colossi_shell"))
                .mapToInt(e -> e.getValue().size()).sum() > 0);
        // Beyond 384 blocks of the camera nothing is drawn.
        g.player.method_5808(400.5, 64, 0.5, 0f, 0f);
        g.tick(1);
        assertTrue(frame().isEmpty());
    }

    @Test
    void aLowAureliaReachesItsGroundTentaclesDown() {
        ColossusEntity c = spawn("aurelia", 0.5);
        g.run("colossi freeze"); // stays low over the ground
        g.tick(40);
        assertTrue(IntStream.range(0, 16).anyMatch(k -> GroundTentacles.lastTip(c.method_5628(), k) != null));
    }

    @Test
    void theClientTwinEasesTheLiftRiseAndTheCablesAreDrawn() {
        ColossusEntity c = spawn("zaratan", 0.5);
        ColossusEntity twin = (ColossusEntity) g.minecraft.field_1687.method_8469(c.method_5628());
        assertNotSame(c, twin);
        assertTrue(Double.isNaN(c.liftRise(1f))); // eased on the client only
        assertEquals(c.lift().rise(), twin.liftRise(1f), 1e-3);
        // Four cables, each two crossed quads.
        assertEquals(32, frame().get(class_1921.method_23587()).size());
    }

    private static List<String> names(Map<class_1921, List<class_287.Vertex>> drawn) {
        return drawn.keySet().stream().map(class_1921::toString).toList();
    }

    @Test
    void aWhaleSpoutsRisingDropletsAndColossiGlowAtNight() {
        ColossusEntity whale = spawn("jasconius", 2200.5); // out over the deep ocean
        class_702 particles = g.minecraft.field_1713;
        particles.spawned.clear();
        for (int i = 0; i < 160 && particles.spawned.stream().noneMatch(p -> p.effect() == ModParticles.SPOUT.get()); i++) g.tick(1);
        List<class_702.Spawn> spout = particles.spawned.stream().filter(p -> p.effect() == ModParticles.SPOUT.get()).toList();
        assertEquals(26, spout.size());
        SpoutParticle drop = (SpoutParticle) spout.get(0).particle();
        assertTrue(spout.get(0).y() > whale.method_23318());
        g.tick(3);
        assertTrue(drop.field_3854 > spout.get(0).y() + 1, "droplet at " + drop.field_3854);

        spawn("zaratan", 0.5);
        g.run("colossi freeze"); // stays by the viewer while the night comes
        while (g.level.method_8532() % 24000 < 18000) g.server.tick(); // midnight
        particles.spawned.clear();
        g.tick(3);
        List<class_702.Spawn> halo = particles.spawned.stream().filter(p -> p.effect() == ModParticles.HALO.get()).toList();
        assertTrue(halo.size() >= 2, "halo " + halo.size());
        // At full night a close viewer sees it brighter than the far base of 0.26, up to 0.46.
        float peak = ((HaloParticle) halo.get(0).particle()).peak;
        assertTrue(peak > 0.4f && peak <= 0.46f, "peak " + peak);
    }
}

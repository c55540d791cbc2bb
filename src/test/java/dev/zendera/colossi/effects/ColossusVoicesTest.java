/*
 * Checks the sounds colossi play from their server tick, using the list of sounds the level
 * records. A helper spawns one colossus with the list cleared. Another ticks with the player kept
 * 20 blocks beside the moving colossus until a sound recurs, and a third checks a sound's position
 * above the body. The tests cover the whale's song and its wait for a listener, the jellyfish's
 * hum and songs, the train's hiss, chuff and whistle, and the slime's water and land sounds.
 */
package dev.zendera.colossi.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.command.ColossiCommands;
import dev.zendera.colossi.entity.ColossusEntity;

import java.util.List;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The colossi's voices, played from their server tick to the players within hearing (recorded by the level). */
class ColossusVoicesTest {
    static Main g;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
    }

    /** A colossus spawned by command at (x, y, 0.5), with no sound recorded yet. */
    static ColossusEntity spawn(String species, double x, double y) {
        g.run("colossi remove all");
        g.tick(3);
        g.player.method_5808(x, y, 0.5, 0f, 0f);
        g.run("colossi spawn colossi:" + species);
        // Cleared after the spawn so that only sounds from here on are counted.
        g.level.sounds.clear();
        return ColossiCommands.all(g.level).get(0);
    }

    /**
     * Sounds are matched by identity against the registered sound.
     */
    static List<class_1937.Sound> heard(class_3414 sound) {
        return g.level.sounds.stream().filter(s -> s.sound() == sound).toList();
    }

    /** Ticks (the player keeping 20 blocks beside the walking colossus) until the sound plays again, at most max ticks. */
    static class_1937.Sound await(ColossusEntity c, class_3414 sound, int max) {
        int n = heard(sound).size();
        // The player is moved each tick because the colossus walks away otherwise.
        for (int i = 0; i < max && heard(sound).size() == n; i++) {
            g.player.method_5808(c.method_23317() + 20, g.player.method_23318(), c.method_23321(), 0f, 0f);
            g.tick(1);
        }
        assertTrue(heard(sound).size() > n, sound + " within " + max + " ticks");
        return heard(sound).getLast();
    }

    /**
     * The sound must come from the colossus's x and z and from height blocks above its y, within
     * 1e-6.
     */
    static void assertAbove(ColossusEntity c, double height, class_1937.Sound s) {
        assertEquals(c.method_23317(), s.x(), 1e-6);
        assertEquals(c.method_23318() + height, s.y(), 1e-6);
        assertEquals(c.method_23321(), s.z(), 1e-6);
    }

    @Test
    void theWhaleSingsToAListenerAndKeepsItsSongForOneWhoComesBack() {
        ColossusEntity whale = spawn("jasconius", 2300.5, 63);
        g.run("colossi owner set @s"); // parked, and its chunks held while the owner is away
        // Waits up to 3601 ticks, three minutes and one tick, for the first song.
        class_1937.Sound song = await(whale, ModSounds.WHALE_SONG.get(), 3601);
        assertAbove(whale, 14, song);
        assertEquals(6.0f, song.volume());

        // Nobody within 200 blocks: the next song waits, then plays as soon as someone is in hearing.
        g.player.method_5808(whale.method_23317(), 63, whale.method_23321() + 250, 0f, 0f);
        // A full 3601 ticks pass and the count stays at the one song heard so far.
        g.tick(3601);
        assertEquals(1, heard(ModSounds.WHALE_SONG.get()).size());
        g.player.method_5808(whale.method_23317(), 63, whale.method_23321() + 150, 0f, 0f);
        // At 150 blocks a single tick is enough for the held song to play.
        g.tick(1);
        assertEquals(2, heard(ModSounds.WHALE_SONG.get()).size());
        g.run("colossi owner clear");
    }

    @Test
    void theJellyfishHumsAndSings() {
        ColossusEntity jelly = spawn("aurelia", 0.5, 64);
        assertAbove(jelly, 10, await(jelly, ModSounds.AURELIA_HUM.get(), 3601));
        Set<class_3414> songs = Set.of(ModSounds.AURELIA_SONG_1.get(), ModSounds.AURELIA_SONG_2.get(), ModSounds.AURELIA_SONG_3.get());
        // Waits up to 7201 ticks for any of the three songs, keeping the player beside it.
        for (int i = 0; i < 7201 && g.level.sounds.stream().noneMatch(s -> songs.contains(s.sound())); i++) {
            g.player.method_5808(jelly.method_23317() + 20, 64, jelly.method_23321(), 0f, 0f);
            g.tick(1);
        }
        class_1937.Sound song = g.level.sounds.stream().filter(s -> songs.contains(s.sound())).findFirst().orElseThrow();
        assertAbove(jelly, 10, song);
        assertTrue(song.volume() >= 10f, "carries far");
    }

    @Test
    void theTrainHissesAsItPullsOutChuffsAtItsPaceAndWhistles() {
        // The first hiss must come within 200 ticks of spawning, as the train pulls out.
        ColossusEntity train = spawn("scolopendra", 0.5, 64);
        assertAbove(train, 12, await(train, ModSounds.TRAIN_HISS.get(), 200));
        await(train, ModSounds.TRAIN_WHISTLE.get(), 4800);
        // A chuff every 8 (fast) to 30 (slow) ticks while it walks.
        int chuffs = heard(ModSounds.TRAIN_CHUFF.get()).size(), age = train.field_6012;
        // The bounds come from one chuff per 8 to 30 ticks, loosened to 60 on the low side. For an
        // age of 4800 ticks that means 80 to 601 chuffs.
        assertTrue(chuffs >= age / 60 && chuffs <= age / 8 + 1, chuffs + " chuffs in " + age + " ticks");

        g.run("colossi rest");
        // Resting gives a second hiss, and for the next 100 ticks the chuff count stays put.
        await(train, ModSounds.TRAIN_HISS.get(), 200);
        assertEquals(2, heard(ModSounds.TRAIN_HISS.get()).size(), "steam let off as it stops");
        int n = heard(ModSounds.TRAIN_CHUFF.get()).size();
        g.tick(100);
        assertEquals(n, heard(ModSounds.TRAIN_CHUFF.get()).size(), "no chuff while stopped");
    }

    @Test
    void theSlimeSplashesIntoTheSeaSwimsThereAndSquelchesOnLand() {
        // Spawned at the ocean spot used by the whale tests, so the slime goes into water.
        ColossusEntity sea = spawn("limax", 2300.5, 63);
        g.tick(1);
        // One tick after spawning there is exactly one splash, 2 blocks above it.
        assertEquals(1, heard(class_3417.field_14737).size(), "a splash as it takes to the water");
        assertAbove(sea, 2, heard(class_3417.field_14737).get(0));
        await(sea, class_3417.field_14998, 200);
        assertTrue(heard(class_3417.field_15095).isEmpty(), "no squelch in the water");

        // The same species on land at the origin squelches 1 block above and never splashes or
        // swims.
        ColossusEntity land = spawn("limax", 0.5, 64);
        assertAbove(land, 1, await(land, class_3417.field_15095, 200));
        assertTrue(heard(class_3417.field_14737).isEmpty() && heard(class_3417.field_14998).isEmpty(), "dry on land");
    }
}

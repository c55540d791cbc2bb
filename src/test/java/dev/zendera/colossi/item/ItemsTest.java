/*
 * Drives the mod's items through one booted server and its single player: eggs that hatch colossi,
 * the whistle, the compass, the parachute and the creative tab. Helpers place a stack in the
 * player's inventory at slot field_7545 and fire main-hand use calls, either against a block face
 * or without a target. They then read back the key of the player's newest message. All tests share
 * the static game and player, so reset runs after each one: it removes every colossus, drops
 * crouching and creative, moves the player back to the origin and clears messages.
 */
package dev.zendera.colossi.item;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import dev.zendera.colossi.ColossiAdvancements;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.ModItems;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.ownership.OwnershipService;
import dev.zendera.colossi.species.ColossusSpecies;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.*;
import net.minecraft.server.Main;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod's items as a player uses them. */
class ItemsTest {
    /**
     * One game and one player for the whole class, booted once on the fabric side.
     */
    static Main g;
    static class_3222 p;

    @BeforeAll
    static void boot() {
        g = Main.boot("fabric", false);
        p = g.player;
    }

    @AfterEach
    void reset() {
        // Two ticks after removing all colossi advance the world before the next test counts
        // entities.
        g.run("colossi remove all");
        g.tick(2);
        p.method_5660(false);
        p.method_31549().field_7477 = false;
        p.method_5808(0.5, 64, 0.5, 0f, 0f);
        p.messages.clear();
    }

    /**
     * Returns the very stack it placed, so a test can watch that instance's count or damage change
     * as the item is used.
     */
    static class_1799 hold(class_3222 who, class_1792 item, int count) {
        class_1799 stack = new class_1799(item, count);
        who.method_31548().method_5447(who.method_31548().field_7545, stack);
        return stack;
    }

    /**
     * Uses the main-hand stack on the given face of pos, with the hit point taken from
     * method_24953 of pos. The returned result tells whether the use succeeded, passed or failed.
     */
    static class_1269 useOn(class_3222 who, class_2338 pos, class_2350 face) {
        return who.field_13974.method_14262(who, g.level, who.method_5998(class_1268.field_5808), class_1268.field_5808,
                new class_3965(class_243.method_24953(pos), face, pos, false));
    }

    static class_1269 use(class_3222 who) {
        return who.field_13974.method_14256(who, g.level, who.method_5998(class_1268.field_5808), class_1268.field_5808);
    }

    /**
     * Null when the player has had no message, otherwise the key of the newest one, so each check
     * sees only the latest reply.
     */
    static String said(class_3222 who) {
        return who.messages.isEmpty() ? null : who.messages.getLast().key();
    }

    /**
     * Every colossus in the level, matched by entity type with a filter that accepts all.
     */
    static List<ColossusEntity> colossi() {
        return g.level.method_18198(ModEntities.COLOSSUS.get(), e -> true);
    }

    /** A zaratan on the ground at x z, hatched from an egg by the player. */
    static ColossusEntity spawn(int x, int z) {
        // The stack in hand is saved and put back afterwards, so a test's own held item survives
        // the spawn. The new colossus is taken as the last one in the list.
        class_1799 held = p.method_5998(class_1268.field_5808);
        hold(p, ModItems.ZARATAN_EGG.get(), 1);
        useOn(p, new class_2338(x, 63, z), class_2350.field_11036);
        p.method_31548().method_5447(p.method_31548().field_7545, held);
        return colossi().getLast();
    }

    @Test
    void eggSpawnsItsSpeciesOnTheClickedFaceAndIsUsedUp() {
        class_1799 seeds = hold(p, ModItems.ZARATAN_SEED.get(), 2);
        // Two seeds used on top of the block at (10, 63, 10): the colossus stands centred on the
        // block above, at (10.5, 64, 10.5), and the count drops to 1.
        assertEquals(class_1269.field_21466, useOn(p, new class_2338(10, 63, 10), class_2350.field_11036));
        ColossusEntity c = colossi().getFirst();
        assertEquals(ColossusSpecies.ZARATAN, c.speciesId());
        assertEquals(new class_243(10.5, 64, 10.5), c.method_19538());
        assertEquals(1, seeds.method_7947());
        assertTrue(ColossiAdvancements.done(p, "seed"));
        // A creative player keeps the egg.
        p.method_31549().field_7477 = true;
        // Once creative is set, a second use still hatches a second colossus but leaves the count
        // at 1.
        useOn(p, new class_2338(40, 63, 10), class_2350.field_11036);
        assertEquals(2, colossi().size());
        assertEquals(1, seeds.method_7947());
    }

    @Test
    void waterEggSpawnsOnlyOnDeepWater() {
        class_1799 egg = hold(p, ModItems.JASCONIUS_EGG.get(), 1);
        // Used on a land block, it does nothing; aimed at land, it refuses and keeps the egg.
        assertEquals(class_1269.field_5811, useOn(p, new class_2338(0, 63, 3), class_2350.field_11036));
        // Pitch 60 looks down. From the origin that aims at land, so the use fails, nothing spawns
        // and the egg is kept.
        p.method_36457(60f);
        assertEquals(class_1269.field_5814, use(p));
        assertTrue(colossi().isEmpty());
        assertEquals(1, egg.method_7947());
        // Aimed at the ocean: it floats there, sunk by its draft.
        p.method_5808(2500.5, 64, 0.5, 0f, 60f);
        assertEquals(class_1269.field_21466, use(p));
        ColossusEntity c = colossi().getFirst();
        assertEquals(63 - c.species().medium().draft(), c.method_23318(), 1e-6);
        assertTrue(egg.method_7960());
        // A land species is never put on water.
        assertNull(ColossusEggItem.spawnOnWater(g.level, new class_2338(2600, 62, 0), ColossusSpecies.ZARATAN, 0f));
    }

    @Test
    void whistleBindsThenCallsTheColossus() {
        // Spawned 200 blocks away, so the later call from the origin comes from afar.
        ColossusEntity c = spawn(0, 200);
        class_1799 whistle = hold(p, ModItems.COLOSSUS_WHISTLE.get(), 1);
        // Unbound: it only says so, and the whistle stays ready.
        use(p);
        assertEquals("message.colossi.whistle.unbound", said(p));
        assertFalse(p.method_7357().method_7904(whistle.method_7909()));
        // Crouch-use binds the nearest colossus the player may steer.
        p.method_5660(true);
        // Crouching at z 160.5, 39.5 blocks from the colossus at z 200, the player binds it, as
        // the bound message shows.
        p.method_5808(0.5, 64, 160.5, 0f, 0f);
        use(p);
        assertEquals("message.colossi.whistle.bound", said(p));
        p.method_5660(false);
        p.method_5808(0.5, 64, 0.5, 0f, 0f);
        // Called from afar, it is guided to the player; the whistle cools down.
        use(p);
        assertEquals("message.colossi.whistle.coming", said(p));
        assertTrue(c.motion().guiding());
        // Called from (0.5, 0.5), the colossus is guided to exactly the player's x and z.
        assertArrayEquals(new double[] {0.5, 0.5}, new double[] {c.motion().guideTarget()[0], c.motion().guideTarget()[1]}, 1e-6);
        assertTrue(p.method_7357().method_7904(whistle.method_7909()));
    }

    @Test
    void whistleAnswersOnlyThoseWhoMaySteer() {
        ColossusEntity c = spawn(0, 200);
        // The colossus now belongs to the test player. The stranger crouching near it finds
        // nothing to bind, is told not_yours when calling it by UUID, and gets no_answer for an
        // unknown UUID. None of this starts guiding or a cooldown.
        OwnershipService.assign(g.level, c, p.method_5667(), "Player");
        class_3222 stranger = new class_3222(g.server, g.level, new GameProfile(UUID.randomUUID(), "Stranger"));
        stranger.method_5808(0.5, 64, 160.5, 0f, 0f);
        class_1799 whistle = hold(stranger, ModItems.COLOSSUS_WHISTLE.get(), 1);
        stranger.method_5660(true);
        use(stranger);
        assertEquals("message.colossi.whistle.nothing_to_bind", said(stranger));
        ColossusWhistleItem.call(g.level, stranger, c.method_5667());
        assertEquals("message.colossi.whistle.not_yours", said(stranger));
        ColossusWhistleItem.call(g.level, stranger, UUID.randomUUID());
        assertEquals("message.colossi.whistle.no_answer", said(stranger));
        assertFalse(c.motion().guiding());
        assertFalse(stranger.method_7357().method_7904(whistle.method_7909()));
    }

    @Test
    void compassPointsAtTheNearestOwnedColossusElseTheNearestWild() {
        // Two wild colossi, at z 100 and z -60; with none owned, the compass points at the nearer
        // one after 20 ticks.
        ColossusEntity far = spawn(0, 100);
        ColossusEntity near = spawn(0, -60);
        class_1799 compass = hold(p, ModItems.COLOSSUS_COMPASS.get(), 1);
        g.tick(20);
        assertEquals(near.method_24515(), compass.method_57824(class_9334.field_49614).comp_2402().orElseThrow().comp_2208());
        // Once the farther one is owned (and noted), the compass turns to it.
        OwnershipService.assign(g.level, far, p.method_5667(), "Player");
        // After ownership changes the test waits 120 ticks, then expects a target in the player's
        // dimension within 2 blocks of z 100.
        g.tick(120);
        class_4208 target = compass.method_57824(class_9334.field_49614).comp_2402().orElseThrow();
        assertEquals(g.level.method_27983(), target.comp_2207());
        assertEquals(100, target.comp_2208().method_10260(), 2);
    }

    @Test
    void parachuteOpensInAFallAndClosesOnLanding() {
        class_1799 chute = hold(p, ModItems.PARACHUTE.get(), 1);
        // Standing on the ground it will not open.
        g.tick(1);
        use(p);
        assertEquals("message.colossi.parachute.air", said(p));
        assertFalse(ParachuteHandler.isOpen(p.method_5667()));
        // Raised to y 90 and moving down at 0.5 a tick, the player can open the chute, which adds
        // an effect with amplifier 4.
        p.method_5808(0.5, 90, 0.5, 0f, 0f);
        p.method_18799(new class_243(0, -0.5, 0));
        g.tick(1);
        use(p);
        assertTrue(ParachuteHandler.isOpen(p.method_5667()));
        assertEquals(4, p.method_6112(class_1294.field_5906).method_5578());
        // Two ticks back on the ground close the chute and remove the effect, and method_7919 on
        // the chute then reads 1.
        p.method_5808(0.5, 64, 0.5, 0f, 0f);
        g.tick(2);
        assertFalse(ParachuteHandler.isOpen(p.method_5667()));
        assertNull(p.method_6112(class_1294.field_5906));
        assertEquals(1, chute.method_7919());
    }

    @Test
    void parachuteOpensByItselfAfterALongFall() {
        hold(p, ModItems.PARACHUTE.get(), 1);
        p.method_5808(0.5, 120, 0.5, 0f, 0f);
        p.method_18799(new class_243(0, -1, 0));
        // field_6017 at 11 does not open the held chute; at 12 it opens on the next tick without
        // any use.
        p.field_6017 = 11f;
        g.tick(1);
        assertFalse(ParachuteHandler.isOpen(p.method_5667()));
        p.field_6017 = 12f;
        g.tick(1);
        assertTrue(ParachuteHandler.isOpen(p.method_5667()));
        p.method_5808(0.5, 64, 0.5, 0f, 0f);
        g.tick(2);
    }

    @Test
    void creativeTabListsEveryItemButTheCodexWithoutArcane() {
        // method_47306 is run before the entries are read, so the tab's list is filled.
        class_1761 tab = class_7923.field_44687.method_10223(class_2960.method_60655("colossi", "main"));
        tab.method_47306(new class_1761.class_8128(false));
        List<class_1792> shown = tab.method_47313().stream().map(class_1799::method_7909).toList();
        assertEquals("itemGroup.colossi", tab.method_7737().key());
        assertTrue(tab.method_7747().method_31574(ModItems.CORE_CRYSTAL.get()));
        // Every item once, but the codex (Arcane is not loaded) and the helm (never listed).
        List<class_1792> all = ModItems.ITEMS.entries().stream().map(s -> (class_1792) s.get())
                .filter(i -> i != ModItems.COLOSSI_CODEX.get() && i != ModItems.HELM.get()).toList();
        // Equal sets show the same items, and equal sizes rule out any item listed twice; the
        // parachute comes last.
        assertEquals(Set.copyOf(all), Set.copyOf(shown));
        assertEquals(all.size(), shown.size());
        assertEquals(ModItems.PARACHUTE.get(), shown.getLast());
    }
}

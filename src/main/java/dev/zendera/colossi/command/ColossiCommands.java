/*
 * Builds two Brigadier command trees, one rooted at mycolossi and one rooted at colossi, and sends
 * each leaf to a private static handler that receives the source and any parsed arguments. Most
 * handlers act on the list returned by all, which copies every ModEntities.COLOSSUS entity of the
 * source's level into a new ArrayList. Handlers that need a single colossus go through nearest,
 * which keeps only candidates within NEAR of the source point and picks the one with the smallest
 * method_1025 value. Each handler returns the int that Brigadier passes on as the command result:
 * 0 when a lookup or check fails, otherwise 1 or the number of entities affected.
 */
package dev.zendera.colossi.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.critter.CritterKind;
import dev.zendera.colossi.critter.CritterManager;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.entity.CritterEntity;
import dev.zendera.colossi.lift.LiftLink;
import dev.zendera.colossi.motion.TerrainMode;
import dev.zendera.colossi.ownership.ColossusRegistry;
import dev.zendera.colossi.ownership.Ownership;
import dev.zendera.colossi.ownership.OwnershipService;
import dev.zendera.colossi.species.ColossusSpecies;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2232;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4208;

/**
 * Holds only static members, and the private constructor means it cannot be instantiated.
 */
public final class ColossiCommands {
    private ColossiCommands() {}

    /**
     * Offers the keys of the ColossusSpecies registry, reached through method_30497 of the source,
     * as suggestions while typing. Suggestions do not limit what can be entered, so spawn checks
     * the same registry again before it creates anything.
     */
    private static final SuggestionProvider<class_2168> SPECIES =
            (ctx, builder) -> class_2172.method_9270(
                    ctx.getSource().method_30497().method_30530(ColossusSpecies.REGISTRY_KEY).method_10235(), builder);

    /**
     * Inclusive radius used by nearest and by remove without all, compared against method_1022
     * from the source point. critterStatus uses its own 300.0 limit instead, so a colossus at 200
     * appears there but is skipped by nearest.
     */
    private static final double NEAR = 160.0;

    /**
     * Registered separately from register and has no requires predicate, so the predicate that
     * gates the colossi tree does not apply to mycolossi.
     */
    public static void registerPlayerCommands(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("mycolossi").executes(ctx -> mine(ctx.getSource())));
    }

    /**
     * Returns 0 when method_44023 yields null or when the registry lists nothing for the player's
     * method_5667. Otherwise it sends one message per entry and returns the count, so a player
     * with three entries gets three lines and a result of 3.
     */
    private static int mine(class_2168 src) {
        class_3222 player = src.method_44023();
        if (player == null) return 0;
        // The registry is fetched for the level from method_9225, so only entries kept for that
        // level are listed.
        List<class_4208> places = ColossusRegistry.get(src.method_9225()).ownedBy(player.method_5667());
        if (places.isEmpty()) {
            src.method_9226(() -> class_2561.method_43471("commands.colossi.mine.none"), false);
            return 0;
        }
        for (class_4208 at : places) {
            src.method_9226(() -> class_2561.method_43469("commands.colossi.mine.entry",
                    at.comp_2208().method_10263(), at.comp_2208().method_10264(), at.comp_2208().method_10260(),
                    at.comp_2207().method_29177().toString()), false);
        }
        return places.size();
    }

    /**
     * The method_9259(2) predicate sits on the root literal, so Brigadier hides every sub-command
     * when it fails. The argument types reject an anim speed outside 0 to 4 and a critter variant
     * outside 0 to 5 before any handler runs. remove with no further word targets only the nearest
     * colossus, while remove all targets every colossus in the level.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("colossi")
                .requires(s -> s.method_9259(2))

                .then(class_2170.method_9247("spawn")
                        .then(class_2170.method_9244("species", class_2232.method_9441())
                                .suggests(SPECIES)
                                .executes(ctx -> spawn(ctx.getSource(), class_2232.method_9443(ctx, "species")))))

                .then(class_2170.method_9247("list").executes(ctx -> list(ctx.getSource())))
                .then(class_2170.method_9247("remove")
                        .executes(ctx -> remove(ctx.getSource(), false))
                        .then(class_2170.method_9247("all").executes(ctx -> remove(ctx.getSource(), true))))

                .then(class_2170.method_9247("anim")
                        .then(class_2170.method_9244("speed", FloatArgumentType.floatArg(0f, 4f))
                                .executes(ctx -> anim(ctx.getSource(), FloatArgumentType.getFloat(ctx, "speed")))))

                .then(class_2170.method_9247("rest").executes(ctx -> rest(ctx.getSource(), true)))
                .then(class_2170.method_9247("rise").executes(ctx -> rest(ctx.getSource(), false)))
                .then(class_2170.method_9247("regrow").executes(ctx -> regrow(ctx.getSource())))
                .then(class_2170.method_9247("freeze").executes(ctx -> freeze(ctx.getSource(), true)))
                .then(class_2170.method_9247("unfreeze").executes(ctx -> freeze(ctx.getSource(), false)))
                .then(class_2170.method_9247("terrain").executes(ctx -> terrain(ctx.getSource())))

                .then(class_2170.method_9247("lift")
                        .then(class_2170.method_9247("status").executes(ctx -> liftStatus(ctx.getSource())))
                        .then(class_2170.method_9247("ride").executes(ctx -> liftPress(ctx.getSource(), true)))
                        .then(class_2170.method_9247("call").executes(ctx -> liftPress(ctx.getSource(), false))))

                .then(class_2170.method_9247("critter")
                        .then(class_2170.method_9244("kind", StringArgumentType.word())
                                .suggests((ctx, b) -> class_2172.method_9264(
                                        java.util.Arrays.stream(CritterKind.values()).map(CritterKind::id), b))
                                .then(class_2170.method_9244("variant", IntegerArgumentType.integer(0, 5))
                                        .then(class_2170.method_9244("moving", BoolArgumentType.bool())
                                                .executes(ctx -> critter(ctx.getSource(), StringArgumentType.getString(ctx, "kind"),
                                                        IntegerArgumentType.getInteger(ctx, "variant"),
                                                        BoolArgumentType.getBool(ctx, "moving")))))))
                .then(class_2170.method_9247("critters").executes(ctx -> critterStatus(ctx.getSource())))

                .then(class_2170.method_9247("owner")
                        .then(class_2170.method_9247("info").executes(ctx -> ownerInfo(ctx.getSource())))
                        .then(class_2170.method_9247("set")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .executes(ctx -> ownerSet(ctx.getSource(),
                                                class_2186.method_9315(ctx, "player")))))
                        .then(class_2170.method_9247("clear").executes(ctx -> ownerClear(ctx.getSource()))))
        );
    }

    /**
     * Wild colossi get a single fixed message. Otherwise the message carries ownerName, the size
     * of trusted, and chunkLoading. It returns 1 whenever a colossus was found.
     */
    private static int ownerInfo(class_2168 src) {
        ColossusEntity c = nearest(src);
        if (c == null) {
            src.method_9213(class_2561.method_43471("commands.colossi.none"));
            return 0;
        }
        Ownership o = c.ownership();
        src.method_9226(() -> o.wild()
                        ? class_2561.method_43471("commands.colossi.owner.wild")
                        : class_2561.method_43469("commands.colossi.owner.info",
                                o.ownerName(), o.trusted().size(), o.chunkLoading()),
                false);
        return 1;
    }

    /**
     * Passes the level and the nearest colossus to OwnershipService.release and reports success
     * with 1, whatever release does internally.
     */
    private static int ownerClear(class_2168 src) {
        ColossusEntity c = nearest(src);
        if (c == null) {
            src.method_9213(class_2561.method_43471("commands.colossi.none"));
            return 0;
        }
        OwnershipService.release(src.method_9225(), c);
        src.method_9226(() -> class_2561.method_43471("commands.colossi.owner.cleared"), true);
        return 1;
    }

    /**
     * The player argument is resolved by the tree before this runs. The UUID from method_5667 and
     * the name from method_7334().getName() are both handed to assign, and that same name is used
     * in the message.
     */
    private static int ownerSet(class_2168 src, class_3222 player) {
        ColossusEntity c = nearest(src);
        if (c == null) {
            src.method_9213(class_2561.method_43471("commands.colossi.none"));
            return 0;
        }
        OwnershipService.assign(
                src.method_9225(), c, player.method_5667(), player.method_7334().getName());
        src.method_9226(() -> class_2561.method_43469("commands.colossi.owner.set",
                player.method_7334().getName()), true);
        return 1;
    }

    /**
     * Does not look for any colossus and always returns 1. The mode name is lowercased with
     * Locale.ROOT so the text does not change with the server's locale, and the three limits are
     * printed through String.valueOf.
     */
    private static int terrain(class_2168 src) {
        TerrainMode.Limits limits = TerrainMode.limits();
        src.method_9226(() -> class_2561.method_43469("message.colossi.terrain",
                limits.mode().name().toLowerCase(Locale.ROOT),
                String.valueOf(limits.minSpeed()),
                String.valueOf(limits.maxRise()),
                String.valueOf(limits.maxCut())), false);
        return 1;
    }

    /**
     * rise is formatted with Locale.ROOT and two decimals, so 1.5 is shown as 1.50 with a point on
     * every locale. The state name and the cabinId are printed as they are.
     */
    private static int liftStatus(class_2168 src) {
        ColossusEntity c = nearest(src);
        if (c == null) {
            src.method_9213(class_2561.method_43471("commands.colossi.none"));
            return 0;
        }
        src.method_9226(() -> class_2561.method_43469("commands.colossi.lift_status",
                c.lift().state().name(),
                String.format(Locale.ROOT, "%.2f", c.lift().rise()),
                String.valueOf(c.lift().cabinId())), false);
        return 1;
    }

    /**
     * ride passes true for fromCabin and call passes false. Every Press result is reported in the
     * message, but only STARTED yields 1, so BUSY-style outcomes count as a failed command.
     */
    private static int liftPress(class_2168 src, boolean fromCabin) {
        ColossusEntity c = nearest(src);
        if (c == null) {
            src.method_9213(class_2561.method_43471("commands.colossi.none"));
            return 0;
        }
        LiftLink.Press result = c.lift().press(src.method_9225(), c, fromCabin);
        src.method_9226(() -> class_2561.method_43469("commands.colossi.lift_pressed", result.name()), true);
        return result == LiftLink.Press.STARTED ? 1 : 0;
    }

    /**
     * Applies the speed to every colossus in the level, not just nearby ones, and returns how many
     * were changed.
     */
    private static int anim(class_2168 src, float speed) {
        List<ColossusEntity> found = all(src.method_9225());
        found.forEach(e -> e.overrideAnimation(speed));
        src.method_9226(() -> class_2561.method_43469("commands.colossi.anim", speed, found.size()), true);
        return found.size();
    }

    /**
     * restored is a one-element array because the forEach lambda can only capture effectively
     * final locals. It sums the regrowNow results, so two colossi restoring 4 and 7 report 11
     * across 2. The result is that total, which can be 0 even when colossi exist.
     */
    private static int regrow(class_2168 src) {
        int[] restored = {0};
        List<ColossusEntity> found = all(src.method_9225());
        found.forEach(e -> restored[0] += e.deck().regrowNow(src.method_9225(), e));
        src.method_9226(() -> class_2561.method_43469("commands.colossi.regrown", restored[0], found.size()), true);
        return restored[0];
    }

    /**
     * One handler serves both rest and rise. down chooses between requestRest and forceRise and
     * also chooses the message key. With no colossi it still sends the message with a count of 0
     * and returns 0.
     */
    private static int rest(class_2168 src, boolean down) {
        List<ColossusEntity> found = all(src.method_9225());
        found.forEach(e -> { if (down) e.motion().requestRest(); else e.motion().forceRise(); });
        src.method_9226(() -> class_2561.method_43469(down ? "commands.colossi.rest" : "commands.colossi.rise", found.size()), true);
        return found.size();
    }

    /**
     * Sets the same frozen flag on every colossus in the level and returns the count, which is 0
     * when none exist.
     */
    private static int freeze(class_2168 src, boolean frozen) {
        List<ColossusEntity> found = all(src.method_9225());
        found.forEach(e -> e.motion().setFrozen(frozen));
        src.method_9226(() -> class_2561.method_43469(frozen ? "commands.colossi.frozen" : "commands.colossi.unfrozen", found.size()), true);
        return found.size();
    }

    /**
     * A colossus exactly NEAR away still qualifies. When none is in range it returns null, and
     * every caller turns that into the none message and a result of 0.
     */
    private static ColossusEntity nearest(class_2168 src) {
        class_243 at = src.method_9222();
        return all(src.method_9225()).stream()
                .filter(e -> e.method_19538().method_1022(at) <= NEAR)
                .min(Comparator.comparingDouble(e -> e.method_19538().method_1025(at)))
                .orElse(null);
    }

    /**
     * kindId must equal a CritterKind id exactly. The suggestions do not restrict the word, so an
     * unknown kind gets a literal error text and a result of 0.
     */
    private static int critter(class_2168 src, String kindId, int variant, boolean moving) {
        CritterKind kind = Arrays.stream(CritterKind.values())
                .filter(k -> k.id().equals(kindId)).findFirst().orElse(null);
        if (kind == null) {
            src.method_9213(class_2561.method_43470("Unknown kind " + kindId));
            return 0;
        }
        // If method_5883 yields null, the handler returns 0 without sending any message.
        CritterEntity e = ModEntities.CRITTER.get().method_5883(src.method_9225());
        if (e == null) return 0;
        // init receives the variant with null as its third argument, and makeShowcase receives 1
        // for moving and 0 otherwise. The entity is then placed at the source point before being
        // added, and success returns 1 without a message.
        e.init(kind, variant, null);
        e.makeShowcase(moving ? 1 : 0);
        class_243 at = src.method_9222();
        e.method_5808(at.field_1352, at.field_1351, at.field_1350, src.method_9210().field_1342, 0.0F);
        src.method_9225().method_8649(e);
        return 1;
    }

    /**
     * Uses an inclusive 300.0 radius instead of NEAR and lists every colossus inside it, not just
     * the closest. Each line carries speciesId, the method_23854 text, and either the status from
     * CritterManager or "no deck" when deckId is null.
     */
    private static int critterStatus(class_2168 src) {
        class_243 at = src.method_9222();
        List<ColossusEntity> near = all(src.method_9225()).stream()
                .filter(c -> c.method_19538().method_1022(at) <= 300.0).toList();
        if (near.isEmpty()) {
            src.method_9213(class_2561.method_43471("commands.colossi.none"));
            return 0;
        }
        for (ColossusEntity e : near) {
            UUID deck = e.deck().deckId();
            String text = deck == null ? "no deck"
                    : CritterManager.status(src.method_9225(), e, deck);
            src.method_9226(() -> class_2561.method_43470(e.speciesId() + " at " + e.method_24515().method_23854() + ": " + text), false);
        }
        return near.size();
    }

    /**
     * Public so other code can reuse it. The predicate accepts every entity of the type, and the
     * result is copied into a new ArrayList that callers are free to change.
     */
    public static List<ColossusEntity> all(class_3218 level) {
        return new ArrayList<>(level.method_18198(ModEntities.COLOSSUS.get(), e -> true));
    }

    /**
     * The species id is parsed without being checked against the registry, so method_10250 rejects
     * unknown ids here before any entity is created. The species is set before placement and
     * before the entity is handed to method_8649.
     */
    private static int spawn(class_2168 src, class_2960 species) {
        if (!src.method_30497().method_30530(ColossusSpecies.REGISTRY_KEY).method_10250(species)) {
            src.method_9213(class_2561.method_43469("commands.colossi.unknown_species", species.toString()));
            return 0;
        }
        class_3218 level = src.method_9225();
        ColossusEntity colossus = ModEntities.COLOSSUS.get().method_5883(level);
        if (colossus == null) return 0;
        colossus.setSpecies(species);
        class_243 at = src.method_9222();
        colossus.method_5808(at.field_1352, at.field_1351, at.field_1350, src.method_9210().field_1342, 0.0F);
        level.method_8649(colossus);
        src.method_9226(() -> class_2561.method_43469("commands.colossi.spawned", species.toString(), colossus.method_24515().method_23854()), true);
        return 1;
    }

    /**
     * Prints one line per colossus with its species id, its method_23854 text, and method_5845. It
     * returns the count, or 0 along with the none message.
     */
    private static int list(class_2168 src) {
        List<ColossusEntity> found = all(src.method_9225());
        if (found.isEmpty()) {
            src.method_9226(() -> class_2561.method_43471("commands.colossi.none"), false);
            return 0;
        }
        for (ColossusEntity e : found) {
            src.method_9226(() -> class_2561.method_43469("commands.colossi.entry",
                    e.speciesId().toString(), e.method_24515().method_23854(), e.method_5845()), false);
        }
        return found.size();
    }

    /**
     * Without everything, the list is narrowed with the same filter and ordering as nearest to at
     * most one colossus. found is reassigned, so it is not effectively final and cannot be
     * captured by the message lambda; n holds the size for that purpose.
     */
    private static int remove(class_2168 src, boolean everything) {
        List<ColossusEntity> found = all(src.method_9225());
        if (!everything) {
            class_243 at = src.method_9222();
            found = found.stream().filter(e -> e.method_19538().method_1022(at) <= NEAR)
                    .min(Comparator.comparingDouble(e -> e.method_19538().method_1025(at)))
                    .map(List::of).orElse(List.of());
        }
        if (found.isEmpty()) {
            src.method_9213(class_2561.method_43471("commands.colossi.none"));
            return 0;
        }
        int n = found.size();
        for (ColossusEntity e : found) e.method_31472();
        src.method_9226(() -> class_2561.method_43469("commands.colossi.removed", n), true);
        return n;
    }
}

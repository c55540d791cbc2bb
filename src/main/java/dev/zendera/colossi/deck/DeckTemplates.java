package dev.zendera.colossi.deck;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModBlocks;
import dev.zendera.colossi.block.GaugePanelBlock;
import dev.zendera.colossi.motion.DeckProfile;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.Decor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

/**
 * Deck templates, loaded and pre-processed before they are laid in the Sable plot, and cached.
 */
public final class DeckTemplates {


    /**
     * A template of the deck along with its build order.
     *
     * @param blocks      Template-local positions (pos - anchor).
     * @param profile     The profile of the deck.
     * @param buildOrder  The blocks reachable from the start, in breadth-first order.
     * @param unreachable How many blocks cannot be reached from the start.
     */
    public record Entry(Map<class_2338, class_2680> blocks, DeckProfile profile, List<class_2338> buildOrder, int unreachable) {
    }

    /**
     * A decorated deck.
     *
     * @param entry  The deck.
     * @param chests The chests on the deck.
     * @param spots  The other planned spots.
     */
    public record Decorated(Entry entry, List<IslandPieces.Chest> chests, List<IslandSpots.Spot> spots) {
    }

    /*Decorated decks by template, colossus, island count and wreck flag.*/
    private static final Map<String, Decorated> DECORATED = new ConcurrentHashMap<>();


    /**
     * Returned when a template fails to load. It is not cached, so the load is tried again on each
     * call.
     */
    private static final Entry MISSING = new Entry(Map.of(), DeckProfile.of(List.of(), 1), List.of(), 0);


    private static final int REACH = 72;


    /**
     * Keyed by template id alone. The anchor of the first call for an id decides the cached
     * positions.
     */
    private static final Map<class_2960, Entry> CACHE = new ConcurrentHashMap<>();


    private DeckTemplates() {
    }


    /**
     * The plain deck of the species.
     */
    public static Entry get(class_3218 level, ColossusSpecies species) {
        return get(level, species.deckTemplate(), species.anchor());
    }


    /**
     * The deck of one colossus, with islands and wreck chests when its decor asks for them.
     */
    public static Decorated decorated(class_3218 level, ColossusSpecies species, UUID colossus) {
        Entry base = get(level, species);
        Decor decor = species.body().decor();
        boolean islands = ColossiConfig.ISLANDS.get() && decor.islands();
        boolean wreck = decor.wreck();
        // Undecorated decks are not stored in DECORATED; they share the cached base entry.
        if (base.blocks().isEmpty() || (!islands && !wreck)) {
            return new Decorated(base, List.of(), List.of());
        }

        int count = islands ? ColossiConfig.ISLAND_COUNT.get() : 0;
        // The island count is part of the key, so changing the config builds a fresh layout.
        String key = species.deckTemplate() + "/" + colossus + "/" + count + "/" + wreck;
        Decorated cached = DECORATED.get(key);
        if (cached != null) {
            return cached;
        }

        /*The seed comes from the colossus id, so each colossus gets its own layout.*/
        long seed = colossus.getMostSignificantBits() ^ colossus.getLeastSignificantBits();
        IslandPlanner.Plan plan = IslandPlanner.plan(base.blocks(), seed, count, species.body().deck());
        List<IslandPieces.Chest> chests = new ArrayList<>(plan.chests());
        if (wreck) {
            chests.addAll(WhaleDeck.chests());
            /*Keep only the chests whose position is on the deck.*/
            chests.removeIf(c -> !plan.blocks().containsKey(c.pos()));
        }

        List<class_2338> order = buildOrder(plan.blocks());
        Entry entry = new Entry(Collections.unmodifiableMap(plan.blocks()), base.profile(),
                order, plan.blocks().size() - order.size());
        Decorated made = new Decorated(entry, chests, plan.spots());

        // Past 64 entries the whole cache is dropped, not just one entry.
        if (DECORATED.size() > 64) {
            DECORATED.clear();
        }
        DECORATED.put(key, made);
        return made;
    }


    /** The deck of a template id, relative to the anchor. */
    public static Entry get(class_3218 level, class_2960 id, class_2338 anchor) {
        Entry cached = CACHE.get(id);
        if (cached != null) {
            return cached;
        }

        Optional<Map<class_2338, class_2680>> loaded = DeckBuilder.loadTemplate(level, id);
        if (loaded.isEmpty()) {
            return MISSING;
        }

        Map<class_2338, class_2680> relative = new HashMap<>(loaded.get().size() * 2);
        for (Map.Entry<class_2338, class_2680> e : loaded.get().entrySet()) {
            class_2680 state = e.getValue();
            /*The helm in the template is replaced by a console.*/
            if (state.method_27852(ModBlocks.HELM.get())) {
                state = ModBlocks.CONSOLE.get().method_9564();
            }
            // Stored relative to the anchor: a block at (5, 3, 7) with anchor (5, 1, 5) is keyed
            // (0, 2, 2).
            relative.put(e.getKey().method_10059(anchor).method_10062(), state);
        }

        // Runs after helms become consoles, so those consoles also get their panel and lamps.
        addConsoleSet(relative);

        List<class_2338> order = buildOrder(relative);
        Entry entry = new Entry(
                Collections.unmodifiableMap(relative),
                DeckProfile.of(relative.keySet(), REACH),
                order,
                relative.size() - order.size());

        CACHE.put(id, entry);
        return entry;
    }


    /**
     * Adds a gauge panel above each console and a lamp column on its east and west sides.
     */
    static void addConsoleSet(Map<class_2338, class_2680> relative) {
        // A copy of the keys, since put adds entries to the map during the loop.
        for (class_2338 console : new ArrayList<>(relative.keySet())) {
            if (!relative.get(console).method_27852(ModBlocks.CONSOLE.get())) {
                continue;
            }
            put(relative, console.method_10084(),
                    ModBlocks.GAUGE_PANEL.get().method_9564()
                            .method_11657(GaugePanelBlock.FACING, class_2350.field_11043));
            put(relative, console.method_10078(), ModBlocks.LAMP_COLUMN.get().method_9564());
            put(relative, console.method_10067(), ModBlocks.LAMP_COLUMN.get().method_9564());
        }
    }


    /** Does not replace a block already in the template. */
    private static void put(Map<class_2338, class_2680> relative, class_2338 pos, class_2680 state) {
        // Keys are made immutable so they stay valid as map keys.
        relative.putIfAbsent(pos.method_10062(), state);
    }


    /**
     * How many blocks cannot be reached from the start of the build order.
     */
    public static int unreachable(Map<class_2338, class_2680> blocks) {
        return blocks.size() - buildOrder(blocks).size();
    }


    /**
     * Breadth-first order over the non-air blocks, from the origin or the first block on the vertical
     * line through it.
     */
    static List<class_2338> buildOrder(Map<class_2338, class_2680> blocks) {
        class_2338 start = class_2338.field_10980;
        if (!blocks.containsKey(start)) {
            /*Look for a start on the vertical line through the origin, from the top down.*/
            for (int y = DeckGenerator.ABOVE; y >= -DeckGenerator.BELOW; y--) {
                if (blocks.containsKey(new class_2338(0, y, 0))) {
                    start = new class_2338(0, y, 0);
                    break;
                }
            }
        }

        List<class_2338> order = new ArrayList<>(blocks.size());
        if (!blocks.containsKey(start)) {
            // Without a start the order is empty, and every block counts as unreachable.
            return order;
        }

        Set<class_2338> seen = new HashSet<>(blocks.size() * 2);
        ArrayDeque<class_2338> queue = new ArrayDeque<>();
        queue.add(start);
        seen.add(start);
        while (!queue.isEmpty()) {
            class_2338 p = queue.poll();
            order.add(p);
            for (class_2350 d : class_2350.values()) {
                class_2338 q = p.method_10093(d);
                // Only the six face neighbours are followed, and air entries never join. The start
                // itself is not checked for air.
                if (blocks.containsKey(q) && !blocks.get(q).method_26215() && seen.add(q)) {
                    queue.add(q);
                }
            }
        }
        return order;
    }


    /** Drops all cached decks. */
    public static void clear() {
        CACHE.clear();
        DECORATED.clear();
    }
}

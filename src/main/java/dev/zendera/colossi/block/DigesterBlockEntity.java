package dev.zendera.colossi.block;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.ModBlockEntities;
import dev.zendera.colossi.console.ConsoleSet;
import dev.zendera.colossi.eat.Digestion;
import dev.zendera.colossi.eat.EatMath;
import dev.zendera.colossi.eat.EatRules;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.platform.Platform;
import dev.zendera.colossi.species.DeckShape;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1277;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1569;
import net.minecraft.class_173;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1826;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3988;
import net.minecraft.class_6025;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_8567;

/** Digestive tract. Spawn eggs in the filter choose which mobs are eaten; the
 *  loot of eaten mobs is digested over time into the output container. */
public class DigesterBlockEntity extends class_2586 {
    /**
     * Slot counts must stay below 256 because saveSlots stores each slot index as a byte.
     */
    public static final int FILTER = 9;
    public static final int OUTPUT = 18;

    // Height of the volume above the colossus in which mobs can be eaten.
    private static final double BODY_HEIGHT = 18;

    public final class_1277 filter = new class_1277(FILTER);
    public final class_1277 output = new class_1277(OUTPUT);
    /**
     * Loads still being digested. They are persisted under "Digesting" so eaten loot survives a
     * reload.
     */
    private final List<Digestion> digesting = new ArrayList<>();

    public DigesterBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.DIGESTER.get(), pos, state);
        // Any change to either container marks the block entity for saving.
        filter.method_5489(c -> method_5431());
        output.method_5489(c -> method_5431());
    }

    public int digestingCount() {
        return digesting.size();
    }

    /** The entity types named by the spawn eggs in the filter slots. */
    public Set<class_1299<?>> allowed() {
        // Duplicate eggs collapse in the set. An empty filter yields an empty set, and that
        // disables eating entirely.
        Set<class_1299<?>> out = new HashSet<>();
        for (int i = 0; i < FILTER; i++) {
            class_1799 s = filter.method_5438(i);
            if (s.method_7909() instanceof class_1826 egg) {
                out.add(egg.method_8015(s));
            }
        }
        return out;
    }

    // ---- server tick ----

    public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, DigesterBlockEntity be) {
        if (!(level instanceof class_3218 server)) return;
        long now = server.method_8510();

        // Digestion runs every tick, whether or not eating is enabled.
        be.digest(1);

        // Eat every fourth tick, staggered by position, to spread the scan.
        if ((now + pos.method_10063()) % EatMath.INTERVAL == 0L && ColossiConfig.EAT_ENABLED.get()) {
            be.eat(server);
        }
    }

    /** Advances every digestion by `ticks` and spills finished loads to output.
     *  What doesn't fit in a full output is kept and retried later, never voided. */
    private void digest(int ticks) {
        if (digesting.isEmpty()) return;
        // Retries are collected separately and appended after the loop, so the iterator never sees
        // the list change.
        List<Digestion> back = new ArrayList<>();
        boolean changed = false;
        for (Iterator<Digestion> it = digesting.iterator(); it.hasNext(); ) {
            Digestion d = it.next();
            d.ticksLeft -= ticks;
            if (!EatMath.due(d.ticksLeft)) continue;
            it.remove();
            changed = true;
            List<class_1799> left = new ArrayList<>();
            for (class_1799 s : d.items) {
                // A copy is inserted so d.items is left untouched. Only the remainder that did not
                // fit is kept.
                class_1799 rest = output.method_5491(s.method_7972());
                if (!rest.method_7960()) left.add(rest); // full: keep for another pass
            }
            if (!left.isEmpty()) {
                // 40 ticks is 2 s at 20 ticks per second. The leftover becomes a new load and
                // keeps nothing from the old one.
                back.add(new Digestion(left, 40)); // retry in 2 s
            }
        }
        digesting.addAll(back);
        if (changed) method_5431();
    }

    // ---- eating ----

    private void eat(class_3218 level) {
        // This cheap check runs first, so the colossus lookup is skipped when no egg is set.
        if (allowed().isEmpty()) return;
        ColossusEntity c = ConsoleSet.colossusAt(level, field_11867);
        // Only limax species eat.
        if (c == null || c.species() == null || !c.speciesId().method_12832().startsWith("limax"))
            return;
        // Wild colossi don't eat.
        if (c.ownership().wild()) return;
        // Resolve an online owner for the protection veto; offline owner blocks eating.
        class_3222 owner = level.method_8503().method_3760().method_14602(c.ownership().owner());
        // Eating needs an online owner, because the protection check in eatAround is made on the
        // owner's behalf.
        if (owner == null) return;

        eatAround(level, c, owner);
    }

    /** One eating sweep: feed candidates through EatRules and swallow them.
     *  Returns how many mobs were eaten. */
    public int eatAround(class_3218 level, ColossusEntity c, class_3222 owner) {
        Set<class_1299<?>> allowed = allowed();
        if (allowed.isEmpty()) return 0;

        DeckShape deck = c.species().body().deck();
        double halfW = deck.halfWidth();
        double halfL = deck.halfLength();
        // Enclosing-box prefilter around the body.
        double reach = Math.hypot(halfW, halfL) + 1;
        class_238 box = new class_238(c.method_23317() - reach, c.method_23318() - 1, c.method_23321() - reach,
                c.method_23317() + reach, c.method_23318() + BODY_HEIGHT, c.method_23321() + reach);

        boolean hostileOnly = ColossiConfig.EAT_HOSTILE_ONLY.get();
        // The deny list is matched against registry ids in string form, so entries must be written
        // as namespace:path.
        Set<String> deny = new HashSet<>(ColossiConfig.EAT_DENY.get());
        // The budget caps how many mobs one sweep can eat. The loop stops when it runs out, even
        // if more candidates remain.
        int budget = EatMath.takeNow(ColossiConfig.EAT_BUDGET.get(), 1);
        int eaten = 0;
        for (class_1308 m : level.method_8390(class_1308.class, box,
                mob -> allowed.contains(mob.method_5864()))) {
            if (budget <= 0) break;
            // Footprint, not box: a mob in a corner of the box is outside the body.
            double[] local = EatMath.local(c.method_23317(), c.method_23321(), c.method_36454(),
                    m.method_23317(), m.method_23321());
            if (!EatMath.insideBody(local[0], local[1], m.method_23318() - c.method_23318(),
                    halfW, halfL, BODY_HEIGHT)) continue;

            boolean tamed = m instanceof class_6025 o && o.method_6139() != null;
            class_2960 id = class_7923.field_41177.method_10221(m.method_5864());
            // Protection veto, asked for the block the mob stands on.
            boolean claimed = !Platform.get().canBreak(level, m.method_24515(),
                    level.method_8320(m.method_24515().method_10074()), owner);

            EatRules.Candidate cand = new EatRules.Candidate(true, false,
                    m.method_7325(), tamed, m.method_60953(), m.method_16914(),
                    false, m instanceof class_3988, deny.contains(id.toString()),
                    m.method_5765(), m.method_5782(), claimed,
                    m instanceof class_1569, hostileOnly, false);
            if (!EatRules.edible(cand)) continue;

            eatOne(level, c, m);
            budget--;
            eaten++;
        }
        return eaten;
    }

    /** Advances digestion by `ticks` outside the regular tick. */
    public void digestFor(int ticks) {
        digest(ticks);
    }

    private void eatOne(class_3218 level, ColossusEntity c, class_1308 m) {
        // Loot before removal: drops are an entity/damage-source read.
        class_8567 lp = new class_8567.class_8568(level)
                .method_51874(class_181.field_1226, m)
                .method_51874(class_181.field_24424, m.method_19538())
                .method_51874(class_181.field_1231, level.method_48963().method_48830())
                .method_51875(class_173.field_1173);
        // The mob's loot table is rolled once, here. The resulting stacks are fixed from now on,
        // even if config changes later.
        ObjectArrayList<class_1799> list = level.method_8503().method_58576()
                .method_58295(m.method_5989()).method_51878(lp);

        // Swallow effects: particles at the mouth and at the eaten mob.
        double mx = Locomotion.worldX(c.method_23317(), c.method_36454(), 0.0, 15.0);
        double mz = Locomotion.worldZ(c.method_23321(), c.method_36454(), 0.0, 15.0);
        level.method_14199(class_2398.field_11246, mx,
                c.method_23318() + 5.0, mz,
                18, 0.5, 0.5, 0.5, 0.05);
        level.method_14199(class_2398.field_11203, m.method_23317(), m.method_23318() + m.method_17682() * 0.5,
                m.method_23321(), 6, 0.2, 0.3, 0.2, 0.02);

        // Removed without death drops.
        m.method_31472();

        // Drops are held until digested.
        digesting.add(new Digestion(new ArrayList<>(list),
                EatMath.digestTicks(ColossiConfig.EAT_DIGEST_SECONDS.get())));
        method_5431();
    }

    // ---- persistence ----

    private static class_2499 saveSlots(class_1277 c, class_7225.class_7874 reg) {
        class_2499 list = new class_2499();
        // Only non-empty slots are written, each tagged with its index.
        for (int i = 0; i < c.method_5439(); i++) {
            class_1799 s = c.method_5438(i);
            if (!s.method_7960()) {
                class_2487 t = (class_2487) s.method_57358(reg);
                t.method_10567("Slot", (byte) i);
                list.add(t);
            }
        }
        return list;
    }

    private static void loadSlots(class_1277 c, class_2499 list, class_7225.class_7874 reg) {
        // The container is cleared first, so slots missing from the tag come back empty instead of
        // keeping old items.
        c.method_5448();
        for (int i = 0; i < list.size(); i++) {
            class_2487 t = list.method_10602(i);
            // & 255 turns the stored byte back into the range 0..255. Indices at or beyond the
            // container size are dropped.
            int slot = t.method_10571("Slot") & 255;
            if (slot < c.method_5439()) {
                class_1799.method_57360(reg, t).ifPresent(s -> c.method_5447(slot, s));
            }
        }
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 reg) {
        super.method_11007(tag, reg);
        tag.method_10566("Filter", saveSlots(filter, reg));
        tag.method_10566("Output", saveSlots(output, reg));
        class_2499 list = new class_2499();
        for (Digestion d : digesting) list.add(d.save(reg));
        tag.method_10566("Digesting", list);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 reg) {
        super.method_11014(tag, reg);
        // 10 is the compound tag type, so list entries of any other type are ignored.
        loadSlots(filter, tag.method_10554("Filter", 10), reg);
        loadSlots(output, tag.method_10554("Output", 10), reg);
        // Cleared before loading, so a repeated load does not duplicate loads in progress.
        digesting.clear();
        class_2499 list = tag.method_10554("Digesting", 10);
        for (int i = 0; i < list.size(); i++) digesting.add(Digestion.load(list.method_10602(i), reg));
    }
}

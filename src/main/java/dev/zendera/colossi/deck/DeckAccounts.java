package dev.zendera.colossi.deck;

import dev.zendera.colossi.Colossi;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

/**
 * Level state listing the decks condemned for removal.
 */
public final class DeckAccounts extends class_18 {

    private static final String NAME = "colossi_decks";
    /** 100 ticks is five seconds. */
    public static final int SWEEP_TICKS = 100;

    /**
     * Only this set is saved. urgent is not, so after a load condemned decks wait for a sweep.
     */
    private final Set<UUID> doomed = new HashSet<>();
    /** whether condemned decks should be removed on the next tick rather
     * than waiting for a sweep. */
    private boolean urgent;

    public static DeckAccounts get(class_3218 level) {
        return level.method_17983().method_17924(new class_18.class_8645<>(DeckAccounts::new, DeckAccounts::load, null), NAME);
    }

    /**
     * Mark a deck for destruction.
     */
    public void condemn(UUID deck) {
        // add returns false for a deck already condemned, so a repeat does not mark the state
        // changed.
        if (doomed.add(deck)) {
            method_80();
        }
    }

    /** condemn a deck and have it removed on the next ticks. */
    public void condemnNow(UUID deck) {
        condemn(deck);
        // Set even if the deck was already condemned.
        urgent = true;
    }

    public static void tickUrgent(class_3218 level) {
        DeckAccounts accounts = DeckAccounts.get(level);
        if (!accounts.urgent) {
            return;
        }
        // one deck per tick: the removal is the expensive part.
        for (UUID id : accounts.doomed) {
            if (DeckBuilder.find(level, id) != null) {
                DeckBuilder.destroy(level, id);
                accounts.doomed.remove(id);
                accounts.method_80();
                Colossi.LOG.info("Removed the deck {} of a removed colossus", id);
                return;
            }
        }
        accounts.urgent = false;
    }

    public boolean isCondemned(UUID deck) {
        return doomed.contains(deck);
    }

    public int pending() {
        return doomed.size();
    }

    /**
     * Remove every condemned deck that can be found in {@code level}, and
     * forget it once removed. Returns how many were removed.
     */
    public int sweep(class_3218 level) {
        int removed = 0;
        // Iterates over a copy because entries are removed inside the loop. Decks that are not
        // found stay condemned for a later sweep.
        for (UUID id : new HashSet<>(doomed)) {
            if (DeckBuilder.find(level, id) != null) {
                DeckBuilder.destroy(level, id);
                doomed.remove(id);
                removed++;
                Colossi.LOG.info("Removed the abandoned colossus deck {}", id);
            }
        }
        // Marked changed once, and only if something was removed.
        if (removed > 0) {
            method_80();
        }
        return removed;
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (UUID id : doomed) {
            list.add(class_2512.method_25929(id));
        }
        tag.method_10566("Doomed", list);
        return tag;
    }

    public static DeckAccounts load(class_2487 tag, class_7225.class_7874 registries) {
        DeckAccounts accounts = new DeckAccounts();
        // 11: int-array tags, the form a UUID is stored in.
        for (class_2520 t : tag.method_10554("Doomed", 11)) {
            accounts.doomed.add(class_2512.method_25930(t));
        }
        return accounts;
    }
}

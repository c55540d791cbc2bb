// Stand-in for Minecraft's GoalSelector (intermediary class_1355): starts, ticks and stops a mob's goals by priority and controls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Vanilla replaces a running goal only if that goal can stop, and it skips goals whose controls
 * are disabled; this stub checks neither.
 */
public class class_1355 {
    private final List<Entry> goals = new ArrayList<>();

    public void method_6277(int priority, class_1352 goal) {
        goals.add(new Entry(priority, goal));
    }

    public void method_6275() {
        for (Entry e : goals) {
            if (e.running && !e.goal.method_6266()) stop(e);
        }
        for (Entry e : goals) {
            if (e.running || !free(e) || !e.goal.method_6264()) continue;
            for (Entry o : goals) {
                if (o.running && o.priority > e.priority && overlaps(o, e)) stop(o);
            }
            e.running = true;
            e.goal.method_6269();
        }
        for (Entry e : goals) {
            if (e.running) e.goal.method_6268();
        }
    }

    private boolean free(Entry e) {
        for (Entry o : goals) {
            if (o != e && o.running && o.priority <= e.priority && overlaps(o, e)) return false;
        }
        return true;
    }

    private static boolean overlaps(Entry a, Entry b) {
        for (class_1352.class_4134 c : a.goal.method_6271()) if (b.goal.method_6271().contains(c)) return true;
        return false;
    }

    private static void stop(Entry e) {
        e.running = false;
        e.goal.method_6270();
    }

    private static final class Entry {
        final int priority;
        final class_1352 goal;
        boolean running;

        Entry(int priority, class_1352 goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}

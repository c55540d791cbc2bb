// Stand-in for Minecraft's ServerChunkManager (intermediary class_3215): holds the chunk tickets of a server level;
// a ticket keeps the chunks within its radius of its position loaded.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3215 {
    private record Ticket(class_3230<?> type, long pos, int radius, Object argument) {}

    private final List<Ticket> tickets = new ArrayList<>();

    public <T> void method_17297(class_3230<T> type, class_1923 pos, int radius, T argument) {
        Ticket t = new Ticket(type, pos.method_8324(), radius, argument);
        if (!tickets.contains(t)) tickets.add(t);
    }

    public <T> void method_17300(class_3230<T> type, class_1923 pos, int radius, T argument) {
        tickets.remove(new Ticket(type, pos.method_8324(), radius, argument));
    }

    boolean holds(int cx, int cz) {
        for (Ticket t : tickets) {
            if (Math.abs(class_1923.method_8325(t.pos) - cx) <= t.radius && Math.abs(class_1923.method_8332(t.pos) - cz) <= t.radius) return true;
        }
        return false;
    }
}

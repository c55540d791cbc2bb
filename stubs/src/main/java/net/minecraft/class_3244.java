// Stand-in for Minecraft's ServerGamePacketListenerImpl (intermediary class_3244): a player's
// connection on the server; teleports move the player, relative parts added to the current values.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class class_3244 {
    private final class_3222 player;
    /** Packets sent to this player, in order (delivery to the client is wired by the lead). */
    public final List<class_2596<?>> sent = new ArrayList<>();

    public class_3244(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_32311() {
        return player;
    }

    public void method_14364(class_2596<?> packet) {
        sent.add(packet);
    }

    public void method_14360(double x, double y, double z, float yaw, float pitch, Set<class_2709> relative) {
        player.method_5808(
                relative.contains(class_2709.field_12400) ? player.method_23317() + x : x,
                relative.contains(class_2709.field_12398) ? player.method_23318() + y : y,
                relative.contains(class_2709.field_12403) ? player.method_23321() + z : z,
                relative.contains(class_2709.field_12401) ? player.method_36454() + yaw : yaw,
                relative.contains(class_2709.field_12397) ? player.method_36455() + pitch : pitch);
    }
}

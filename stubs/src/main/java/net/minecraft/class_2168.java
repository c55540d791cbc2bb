// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a command (a player or the
// server), where, with which permission level; feedback and errors are recorded in order for the caller to print.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_2168 implements class_2172 {
    /** One line of command output. */
    public record Message(class_2561 text, boolean error) {}

    public final List<Message> output = new ArrayList<>();
    private final MinecraftServer server;
    private final class_3218 level;
    private final class_243 position;
    private final class_241 rotation;
    private final int permissionLevel;
    private final class_3222 player;

    public class_2168(MinecraftServer server, class_3218 level, class_243 position, class_241 rotation,
                      int permissionLevel, class_3222 player) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.rotation = rotation;
        this.permissionLevel = permissionLevel;
        this.player = player;
    }

    /** The source of a player: at the player, with the player's permission level. */
    public static class_2168 of(class_3222 player) {
        int level = 4;
        while (level > 0 && !player.method_5687(level)) level--;
        return new class_2168(player.method_5682(), (class_3218) player.method_37908(), player.method_19538(),
                new class_241(player.method_36455(), player.method_36454()), level, player);
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3218 method_9225() {
        return level;
    }

    public class_243 method_9222() {
        return position;
    }

    public class_241 method_9210() {
        return rotation;
    }

    /** The player running the command, or null for the server. */
    public class_3222 method_44023() {
        return player;
    }

    public class_5455 method_30497() {
        return server.method_30611();
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.add(new Message(feedback.get(), false));
    }

    public void method_9213(class_2561 message) {
        output.add(new Message(message, true));
    }
}

// Stand-in for Minecraft's EntityArgumentType (intermediary class_2186), the single-player form: a player name,
// or @s (the source's player) or @p (the player nearest the source); resolved when the command runs.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;

public class class_2186 implements ArgumentType<String> {
    public static class_2186 method_9305() {
        return new class_2186();
    }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        String target = context.getArgument(name, String.class);
        class_2168 source = context.getSource();
        class_3222 player = switch (target) {
            case "@s" -> source.method_44023();
            case "@p" -> source.method_9211().method_3760().method_14571().stream()
                    .min(Comparator.comparingDouble(p -> p.method_19538().method_1025(source.method_9222()))).orElse(null);
            default -> source.method_9211().method_3760().method_14566(target);
        };
        if (player == null) throw new CommandSyntaxException("No player was found", null, -1);
        return player;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String target = reader.readWhile(c -> c != ' ');
        // Only @s, @p or a plain name of 1 to 16 letters, digits or underscores passes; vanilla
        // also accepts @a, @e, @r, UUIDs and bracketed selector options.
        if (!target.matches("@[sp]|[A-Za-z0-9_]{1,16}")) {
            reader.setCursor(start);
            throw reader.error("Invalid name or selector '" + target + "'");
        }
        return target;
    }
}

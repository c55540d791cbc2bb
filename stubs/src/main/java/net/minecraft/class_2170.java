// Stand-in for Minecraft's CommandManager (intermediary class_2170): the server's command dispatcher, the node
// builders, and running a typed command line with its errors reported to the source. Made by the server, when the
// command registration events fire.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;

public class class_2170 {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** The commands, registered by the mods when this manager is made. */
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /** Builds the commands: the mods add theirs through the registration events (integrated when a client runs too). */
    public class_2170() {
        class_5364 environment = class_310.method_1551() != null ? class_5364.field_25421 : class_5364.field_25420;
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {}, environment);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /** Which kind of server the commands are registered for. */
    public enum class_5364 {
        field_25419, // ALL
        field_25420, // DEDICATED
        field_25421  // INTEGRATED
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    /** Runs a command line (a leading '/' is dropped); parse and command errors go to the source as error text. */
    public void method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", line, e);
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + e));
        }
    }
}

// Stand-in for Brigadier's ParseResults: how far a command line parsed, the context built, and the error that stopped it.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ParseResults<S> {
    private final CommandContext<S> context;
    private final StringReader reader;
    private final CommandSyntaxException exception;

    public ParseResults(CommandContext<S> context, StringReader reader, CommandSyntaxException exception) {
        this.context = context;
        this.reader = reader;
        this.exception = exception;
    }

    public CommandContext<S> getContext() {
        return context;
    }

    /** The input, with the cursor where parsing stopped (at the end when all of it parsed). */
    public StringReader getReader() {
        return reader;
    }

    /** The error of the furthest node that failed to parse, or null. */
    public CommandSyntaxException getException() {
        return exception;
    }
}

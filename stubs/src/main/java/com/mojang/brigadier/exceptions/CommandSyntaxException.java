// Stand-in for Brigadier's CommandSyntaxException: a parse or command error with the place in the input it refers to.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() {
        return super.getMessage();
    }

    /** The message with the input up to the error, as the game prints it: "... at position 8: ...ssi spawn<--[HERE]". */
    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return getRawMessage();
        int at = Math.min(cursor, input.length());
        String before = input.substring(Math.max(0, at - 10), at);
        return getRawMessage() + " at position " + at + ": " + (at > 10 ? "..." : "") + before + "<--[HERE]";
    }
}

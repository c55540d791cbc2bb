// Stand-in for Brigadier's CommandDispatcher: a tree of command nodes that parses a command line, runs it and
// suggests completions. Errors come out as CommandSyntaxException with the position they refer to.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        CommandContext<S> context = parse.getContext();
        List<CommandNode<S>> nodes = context.getNodes();
        if (reader.canRead()) {
            if (parse.getException() != null) throw parse.getException();
            throw reader.error(nodes.isEmpty() ? "Unknown command" : "Incorrect argument for command");
        }
        Command<S> command = nodes.isEmpty() ? null : nodes.get(nodes.size() - 1).getCommand();
        if (command == null) throw reader.error("Unknown or incomplete command");
        return command.run(context);
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), new CommandContext<>(source));
    }

    /** Tries each usable child here; the first branch that reads the whole input wins, else the one that got furthest. */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, CommandContext<S> context) {
        int start = reader.getCursor();
        ParseResults<S> furthest = null;
        CommandSyntaxException error = null;
        for (CommandNode<S> child : relevant(node, reader)) {
            if (!child.canUse(context.getSource())) continue;
            StringReader r = new StringReader(reader);
            CommandContext<S> c = context.copy();
            try {
                child.parse(r, c);
            } catch (CommandSyntaxException e) {
                // Only the last error is kept, unlike Brigadier, whose ParseResults holds an error
                // for each child that failed to parse.
                error = e;
                continue;
            }
            c.withNode(child, start);
            ParseResults<S> result;
            // The character after a parsed node is skipped without checking that it is a space,
            // unlike Brigadier, which throws an expected-separator error there.
            if (r.canRead(2)) {
                r.skip();
                result = parseNodes(child, r, c);
            } else {
                result = new ParseResults<>(c, r, null);
            }
            if (!result.getReader().canRead()) return result;
            if (furthest == null || result.getReader().getCursor() > furthest.getReader().getCursor()) furthest = result;
        }
        return furthest != null ? furthest : new ParseResults<>(context, reader, error);
    }

    /** A literal child that matches the next word is the only candidate; otherwise every argument child is. */
    private List<CommandNode<S>> relevant(CommandNode<S> node, StringReader reader) {
        String word = reader.getRemaining();
        if (word.indexOf(' ') >= 0) word = word.substring(0, word.indexOf(' '));
        CommandNode<S> literal = node.getChild(word);
        if (literal != null && literal.isLiteral()) return List.of(literal);
        return node.getChildren().stream().filter(n -> !n.isLiteral()).toList();
    }

    /** Completions for the word at the end of the parsed input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        StringReader reader = parse.getReader();
        CommandContext<S> context = parse.getContext();
        List<CommandNode<S>> nodes = context.getNodes();
        CommandNode<S> parent;
        int start;
        if (reader.canRead() || nodes.isEmpty()) {
            parent = nodes.isEmpty() ? root : nodes.get(nodes.size() - 1);
            start = reader.getCursor() + (reader.canRead() && reader.peek() == ' ' ? 1 : 0);
        } else {
            parent = nodes.size() > 1 ? nodes.get(nodes.size() - 2) : root;
            start = context.getStart(nodes.size() - 1);
        }
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            try {
                all.add(child.listSuggestions(context, new SuggestionsBuilder(reader.getString(), start)).join());
            } catch (CommandSyntaxException ignored) {
                // a provider that cannot suggest here offers nothing
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(all));
    }
}

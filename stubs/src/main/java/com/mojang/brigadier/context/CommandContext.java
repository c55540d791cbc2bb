// Stand-in for Brigadier's CommandContext: the source and the arguments parsed so far, with the nodes matched.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;
    private final List<CommandNode<S>> nodes;
    private final List<Integer> starts;

    public CommandContext(S source) {
        this(source, new LinkedHashMap<>(), new ArrayList<>(), new ArrayList<>());
    }

    private CommandContext(S source, Map<String, Object> arguments, List<CommandNode<S>> nodes,
                           List<Integer> starts) {
        this.source = source;
        this.arguments = arguments;
        this.nodes = nodes;
        this.starts = starts;
    }

    public CommandContext<S> copy() {
        return new CommandContext<>(source, new LinkedHashMap<>(arguments), new ArrayList<>(nodes), new ArrayList<>(starts));
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // isInstance is false for a primitive class such as int.class, so this stub throws for it;
        // Brigadier maps primitives to their wrapper classes first.
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName()
                    + ", not " + type.getSimpleName());
        }
        return type.cast(value);
    }

    public void withArgument(String name, Object value) {
        arguments.put(name, value);
    }

    public void withNode(CommandNode<S> node, int start) {
        nodes.add(node);
        starts.add(start);
    }

    public List<CommandNode<S>> getNodes() {
        return nodes;
    }

    /** Where in the input the node at this index began. */
    public int getStart(int index) {
        return starts.get(index);
    }
}

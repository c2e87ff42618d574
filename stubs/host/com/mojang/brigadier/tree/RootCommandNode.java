// Stand-in for Brigadier RootCommandNode: the nameless top of the tree; it only holds the commands.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

import java.util.Map;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super("", null, source -> true);
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) {
        throw new UnsupportedOperationException("the root node matches no token");
    }
}

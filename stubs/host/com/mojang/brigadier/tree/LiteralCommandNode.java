// Stand-in for Brigadier LiteralCommandNode: matches a word equal to its name.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(literal, command, requirement);
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        // Consumes the word even on a mismatch; Brigadier leaves the cursor in place then.
        String word = reader.readWord();
        if (!word.equals(getName())) throw new CommandSyntaxException("Unknown command or argument '" + word + "'");
    }
}

// Stand-in for Brigadier CommandDispatcher: holds the command tree, runs input through it (tokens
// separated by single spaces, deepest match wins) and completes the token being typed.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /**
     * One walk state: `node` was matched by the token starting at `start` (its parent and the
     * arguments before it are kept for completion); `cursor` is where reading stopped, and `error`
     * is set when the token at `cursor` matched no usable child.
     */
    private record Walk<S>(CommandNode<S> parent, Map<String, Object> parentArgs, int start,
                           CommandNode<S> node, Map<String, Object> args, int cursor, String error) {}

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Walk<S> w = walk(input, source);
        if (w.error() != null) throw new CommandSyntaxException(w.error() + " at position " + w.cursor() + ": " + input);
        if (w.node().getCommand() == null) throw new CommandSyntaxException("Incomplete command: " + input);
        return w.node().getCommand().run(new CommandContext<>(source, w.args()));
    }

    public ParseResults<S> parse(String input, S source) {
        Walk<S> w = walk(input, source);
        // A failed token is the one being typed; on a full match the last matched token still is.
        if (w.error() != null) return new ParseResults<>(new CommandContext<>(source, w.args()), w.node(), w.cursor(), input);
        return new ParseResults<>(new CommandContext<>(source, w.parentArgs()), w.parent(), w.start(), input);
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContext<S> context = parse.context();
        String remaining = parse.input().substring(parse.start());
        List<Suggestion> all = new ArrayList<>();
        for (CommandNode<S> child : parse.node().getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            if (child instanceof LiteralCommandNode) {
                if (child.getName().startsWith(remaining)) all.add(new Suggestion(child.getName()));
            } else if (child instanceof ArgumentCommandNode<S, ?> argument && argument.getCustomSuggestions() != null) {
                try {
                    SuggestionsBuilder builder = new SuggestionsBuilder(parse.input(), parse.start());
                    all.addAll(argument.getCustomSuggestions().getSuggestions(context, builder).join().getList());
                } catch (CommandSyntaxException ignored) {
                    // a provider that cannot suggest here contributes nothing
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(all));
    }

    private Walk<S> walk(String input, S source) {
        return descend(new Walk<>(null, Map.of(), 0, root, new LinkedHashMap<>(), 0, null), new StringReader(input), source);
    }

    /** Tries every usable child of `at.node` on the next token and keeps the best (error-free, then deepest) walk. */
    private Walk<S> descend(Walk<S> at, StringReader reader, S source) {
        int start = reader.getCursor();
        Walk<S> best = null;
        String error = null;
        for (CommandNode<S> child : at.node().getChildren()) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> args = new LinkedHashMap<>(at.args());
            try {
                child.parse(reader, args);
                if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException("Expected a space after the argument");
            } catch (CommandSyntaxException e) {
                if (error == null || child instanceof ArgumentCommandNode) error = e.getMessage();
                continue;
            }
            Walk<S> w = new Walk<>(at.node(), at.args(), start, child, args, reader.getCursor(), null);
            if (reader.canRead()) {
                reader.skip();
                w = descend(w, reader, source);
            }
            if (best == null || ((w.error() == null) != (best.error() == null) ? w.error() == null : w.cursor() > best.cursor())) best = w;
        }
        if (best != null) return best;
        reader.setCursor(start);
        if (error == null) error = "Unknown or not permitted input '" + reader.getRemaining() + "'";
        return new Walk<>(at.parent(), at.parentArgs(), at.start(), at.node(), at.args(), start, error);
    }
}

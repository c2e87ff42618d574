// Stand-in for Brigadier ParseResults: where completion happens - the arguments parsed so far, the
// node whose children may complete the text being typed, and where that text starts in the input.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;

public record ParseResults<S>(CommandContext<S> context, CommandNode<S> node, int start, String input) {}

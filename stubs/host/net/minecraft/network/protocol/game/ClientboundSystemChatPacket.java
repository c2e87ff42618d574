// Stand-in for Minecraft ClientboundSystemChatPacket: a chat or overlay message to a player.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSystemChatPacket(Component content, boolean overlay) {}

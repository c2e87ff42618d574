// Stand-in for Minecraft ClientboundOpenScreenPacket: tells the client which menu opened, and its title.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;

public record ClientboundOpenScreenPacket(MenuType<?> type, Component title) {}

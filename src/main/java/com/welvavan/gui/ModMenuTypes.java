/*
 * Registers the corpse menu type in the game's built-in menu registry and keeps the returned
 * handle in a static field.
 */
package com.welvavan.gui;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;

public class ModMenuTypes {

    /**
     * Stays null until register() has run, so read it only after registration.
     */
    public static MenuType<CorpseMenu> CORPSE_MENU;

    public static void register() {
        // Later calls skip registration and keep the first handle.
        if (CORPSE_MENU == null) {
            CORPSE_MENU = Registry.register(
                    BuiltInRegistries.MENU,
                    Identifier.fromNamespaceAndPath("playercorpse", "corpse_menu"),
                    new MenuType<>(CorpseMenu::new, FeatureFlagSet.of())
            );
        }
    }
}

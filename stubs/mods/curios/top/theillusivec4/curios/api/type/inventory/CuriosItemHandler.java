// Stand-in for Curios CuriosItemHandler: one entity's accessory inventory, slot id -> stacks handler, in this order:
// head, necklace, back, body, hands, belt, ring (2 slots), charm, curio.
package top.theillusivec4.curios.api.type.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

public class CuriosItemHandler {
    private final Map<String, CurioStacksHandler> curios = new LinkedHashMap<>();

    public CuriosItemHandler() {
        for (String id : new String[] {"head", "necklace", "back", "body", "hands", "belt", "ring", "charm", "curio"}) {
            curios.put(id, new CurioStacksHandler(id.equals("ring") ? 2 : 1));
        }
    }

    /** The live map: adding a handler gives the wearer a new slot type. */
    public Map<String, CurioStacksHandler> getCurios() { return curios; }

    /** Puts the stack into position index of slot id; fails for a slot the wearer lacks. */
    public void setEquippedCurio(String id, int index, ItemStack stack) {
        CurioStacksHandler handler = curios.get(id);
        if (handler == null) throw new IllegalArgumentException("No curio slot " + id);
        handler.getStacks().setStackInSlot(index, stack);
    }
}

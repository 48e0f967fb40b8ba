// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** An inventory and the players that have it open. */
public class StandInInventory implements Inventory {
    private final InventoryHolder holder;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public StandInInventory(final InventoryHolder holder) {
        this.holder = holder;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public List<HumanEntity> getViewers() {
        return viewers;
    }
}

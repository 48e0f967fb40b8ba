// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.persistence.PersistentDataContainer;

public interface Chest extends BlockState, InventoryHolder {
    PersistentDataContainer getPersistentDataContainer();

    @Override
    Inventory getInventory();
}

// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends InventoryHolder {
    @Override
    PlayerInventory getInventory();

    void closeInventory();
}

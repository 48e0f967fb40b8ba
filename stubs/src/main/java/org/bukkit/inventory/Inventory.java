// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;

public interface Inventory {
    InventoryHolder getHolder();

    List<HumanEntity> getViewers();
}

// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.standin;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.inventory.Inventory;
import org.bukkit.persistence.PersistentDataContainer;

/** A chest block's state, with its own data container and inventory. */
public final class StandInChest extends StandInState implements Chest {
    private final PersistentDataContainer data = new StandInDataContainer();
    private final Inventory inventory = new StandInInventory(this);

    StandInChest(final Block block) {
        super(block);
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}

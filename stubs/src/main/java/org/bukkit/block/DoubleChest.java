// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.standin.StandInInventory;

public class DoubleChest implements InventoryHolder {
    private final InventoryHolder leftSide;
    private final InventoryHolder rightSide;
    /**
     * A new empty inventory of its own; Bukkit's gives both halves' combined contents.
     */
    private final Inventory inventory = new StandInInventory(this);

    public DoubleChest(final InventoryHolder leftSide, final InventoryHolder rightSide) {
        this.leftSide = leftSide;
        this.rightSide = rightSide;
    }

    public InventoryHolder getLeftSide() {
        return leftSide;
    }

    public InventoryHolder getRightSide() {
        return rightSide;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}

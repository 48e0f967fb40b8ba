// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryMoveItemEvent extends Event implements Cancellable {
    private final Inventory source;
    private final Inventory destination;

    /**
     * Takes only the two inventories; Bukkit's event also carries the moved item and which side
     * started the move.
     */
    public InventoryMoveItemEvent(final Inventory source, final Inventory destination) {
        this.source = source;
        this.destination = destination;
    }

    public Inventory getSource() {
        return source;
    }

    public Inventory getDestination() {
        return destination;
    }
}

// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityChangeBlockEvent extends Event implements Cancellable {
    private final Block block;

    public EntityChangeBlockEvent(final Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}

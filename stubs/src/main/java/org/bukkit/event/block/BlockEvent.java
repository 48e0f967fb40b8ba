// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public abstract class BlockEvent extends Event {
    private final Block block;

    protected BlockEvent(final Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}

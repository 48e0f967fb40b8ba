// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Bukkit's extends BlockEvent and gives the exploding block; this stub does not.
 */
public class BlockExplodeEvent extends Event implements Cancellable {
    private final List<Block> blocks;

    public BlockExplodeEvent(final List<Block> blocks) {
        this.blocks = blocks;
    }

    /** The blocks that the explosion destroys; handlers may take some out. */
    public List<Block> blockList() {
        return blocks;
    }
}

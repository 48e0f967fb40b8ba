// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;

public class BlockPistonRetractEvent extends BlockPistonEvent {
    public BlockPistonRetractEvent(final Block piston, final List<Block> moved) {
        super(piston, moved);
    }
}

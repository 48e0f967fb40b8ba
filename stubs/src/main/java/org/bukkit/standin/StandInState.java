// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.standin;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

/** The live state of a block; update() holds while the block still has this state. */
public class StandInState implements BlockState {
    private final Block block;

    StandInState(final Block block) {
        this.block = block;
    }

    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public boolean update() {
        return block.getState() == this;
    }
}

// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit;

import org.bukkit.block.Block;

/** A block position in a world; equal to any other at the same world and coordinates. */
public record Location(World world, int x, int y, int z) {
    public Block getBlock() {
        return world.getBlockAt(x, y, z);
    }
}

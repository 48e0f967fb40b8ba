// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

/** The server's one world: each position keeps the same block, AIR until set. */
public final class StandInWorld implements World {
    private final Map<Location, Block> blocks = new HashMap<>();

    @Override
    public Block getBlockAt(final int x, final int y, final int z) {
        return blocks.computeIfAbsent(new Location(this, x, y, z), StandInBlock::new);
    }
}

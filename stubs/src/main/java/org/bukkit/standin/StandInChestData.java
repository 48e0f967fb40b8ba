// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.standin;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Chest;

/** Chest block data: which half of a double chest this is, and the way it faces. */
public record StandInChestData(Chest.Type getType, BlockFace getFacing) implements Chest {
}

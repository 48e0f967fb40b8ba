// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.block.data.type;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;

public interface Chest extends BlockData {
    Type getType();

    BlockFace getFacing();

    enum Type {
        SINGLE, LEFT, RIGHT
    }
}

// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.block;

public interface BlockState {
    Block getBlock();

    boolean update();
}

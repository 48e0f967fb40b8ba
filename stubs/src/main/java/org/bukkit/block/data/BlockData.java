// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.block.data;

public interface BlockData {
}

// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit;

public enum Material {
    AIR, CHEST, TRAPPED_CHEST, STICK
}

// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}

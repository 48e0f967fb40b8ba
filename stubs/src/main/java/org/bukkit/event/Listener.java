// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.event;

public interface Listener {
}

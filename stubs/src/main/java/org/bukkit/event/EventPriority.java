// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.event;

/** Handlers run from the first of these to the last. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}

// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit;

import org.bukkit.plugin.Plugin;

public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(final Plugin plugin, final String key) {
        this(plugin.getName().toLowerCase(), key);
    }
}

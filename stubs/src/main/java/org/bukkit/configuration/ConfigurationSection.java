// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    String getString(String path);

    String getString(String path, String def);

    ConfigurationSection getConfigurationSection(String path);

    void set(String path, Object value);
}

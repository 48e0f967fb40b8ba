// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Called by the server before onEnable, with the commands that plugin.yml lists. */
    public final void init(final Server server, final String name, final File dataFolder, final Iterable<String> commandNames) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        for (final String commandName : commandNames) {
            commands.put(commandName.toLowerCase(), new PluginCommand(commandName));
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    /**
     * Only names passed to init match, ignoring case; Bukkit also resolves aliases and the
     * plugin-name prefix.
     */
    public PluginCommand getCommand(final String name) {
        return commands.get(name.toLowerCase());
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public String getName() {
        return name;
    }

    private File getConfigFile() {
        return new File(dataFolder, "config.yml");
    }

    /** Copies config.yml from the plug-in's resources into the data folder when it is not there yet. */
    public void saveDefaultConfig() {
        if (getConfigFile().exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, getConfigFile().toPath());
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /**
     * Only reads the file; Bukkit's reloadConfig also sets the bundled config.yml as defaults.
     */
    public void reloadConfig() {
        try {
            config = FileConfiguration.load(getConfigFile());
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A failed save throws here, while Bukkit's saveConfig logs the error instead.
     */
    public void saveConfig() {
        try {
            getConfig().save(getConfigFile());
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

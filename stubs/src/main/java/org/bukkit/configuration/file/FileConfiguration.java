// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML tree; a section is a view of one of its maps. Only top-level keys are listed (getKeys ignores deep). */
public class FileConfiguration implements ConfigurationSection {
    private final Map<String, Object> values;

    private FileConfiguration(final Map<String, Object> values) {
        this.values = values;
    }

    public static FileConfiguration load(final File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            final Map<String, Object> values = new Yaml().load(reader);
            return new FileConfiguration(values != null ? values : new LinkedHashMap<>());
        }
    }

    public void save(final File file) throws IOException {
        final DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(values, writer);
        }
    }

    private Object get(final String path) {
        Object value = values;
        for (final String part : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(part) : null;
        }
        return value;
    }

    @Override
    public Set<String> getKeys(final boolean deep) {
        return values.keySet();
    }

    @Override
    public String getString(final String path) {
        return getString(path, null);
    }

    @Override
    public String getString(final String path, final String def) {
        final Object value = get(path);
        return value != null ? value.toString() : def;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(final String path) {
        return get(path) instanceof Map<?, ?> map ? new FileConfiguration((Map<String, Object>) map) : null;
    }

    @Override
    public void set(final String path, final Object value) {
        final int dot = path.lastIndexOf('.');
        if (dot < 0) {
            // Keeps a null value under the key, where Bukkit removes the path.
            values.put(path, value);
        } else {
            // Each parent section must already exist; a missing one ends in NullPointerException,
            // where Bukkit creates it.
            getConfigurationSection(path.substring(0, dot)).set(path.substring(dot + 1), value);
        }
    }
}

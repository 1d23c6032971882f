// Stand-in for the Bukkit server API: a configuration read from a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    @Override
    public YamlConfigurationOptions options() { return (YamlConfigurationOptions) options; }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            Map<String, Object> values = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
            if (values != null) config.values = values;
        } catch (IOException e) {
            // Bukkit's loadConfiguration logs read errors and returns an empty configuration; this
            // rethrows.
            throw new UncheckedIOException(e);
        }
        return config;
    }
}

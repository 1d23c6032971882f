// Stand-in for the Bukkit server API.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions extends FileConfigurationOptions {
    @Override
    public YamlConfigurationOptions header(String header) { return (YamlConfigurationOptions) super.header(header); }

    @Override
    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) { return (YamlConfigurationOptions) super.copyDefaults(copyDefaults); }
}

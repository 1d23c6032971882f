// Stand-in for the Bukkit server API.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {
    File getDataFolder();

    boolean isEnabled();

    Logger getLogger();
}

/*
 * Contract that a platform plugin class implements, supplying its JavaPlugin, commands, config,
 * default message texts and message sending. enable() wires everything together: channels and
 * listeners, command executors, then config defaults written to disk.
 */
package at.dravonix.proxied_command.core.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;

import static at.dravonix.proxied_command.core.ProjectVariable.CHANNEL;
import static at.dravonix.proxied_command.core.ProjectVariable.CHANNEL_MESSAGE;

public interface BukkitPlugin {

    /**
     * Both command names must be declared for the plugin, or getCommand returns null and enabling
     * fails.
     */
    default void enable(){
        Messenger m = getPlugin().getServer().getMessenger();
        // The outgoing registration is required before any sendPluginMessage on CHANNEL; Bukkit
        // rejects unregistered outgoing channels.
        m.registerOutgoingPluginChannel(getPlugin(), CHANNEL);
        m.registerIncomingPluginChannel(getPlugin(), CHANNEL, new BukkitCommandPluginMessageListener(this));
        m.registerIncomingPluginChannel(getPlugin(), CHANNEL_MESSAGE, new BukkitMessagePluginMessageListener(this));


        // Only the executor is set. Bukkit falls back to an executor that also implements
        // TabCompleter for tab completion.
        getCommand("proxiedcommand").setExecutor(new ProxiedCommand(this));
        getCommand("proxiedcommandother").setExecutor(new ProxiedOtherCommand(this));

        getConfig().options().header("ProxiedCommand by ExampleDev - https://code.example/proxied_command");
        getConfig().addDefault("need-permission", false);
        getConfig().addDefault("whitelisted-servers", new String[]{});
        getConfig().addDefault("whitelisted-commands", new String[]{});
        // The message defaults come from the implementer's getters, so those texts are what a
        // fresh config file contains.
        getConfig().addDefault("message.usage", getMessageUsage());
        getConfig().addDefault("message.usage-other", getMessageUsageOther());
        getConfig().addDefault("message.permission", getMessagePermission());
        getConfig().addDefault("message.server-not-whitelisted", getMessageServerNotWhitelisted());
        getConfig().addDefault("message.command-not-whitelisted", getMessageCommandNotWhitelisted());
        getConfig().addDefault("message.player-not-online", getMessagePlayerNotOnline());
        getConfig().addDefault("message.key-not-found", getMessageKeyNotFound());
        getConfig().addDefault("message.server-not-found", getMessageServerNotFound());
        getConfig().addDefault("message.connection-failed", getMessageConnectionFailed());

        // With copyDefaults, saveConfig writes only the missing keys and keeps any values already
        // in the file.
        getConfig().options().copyDefaults(true);
        saveConfig();
    }

    JavaPlugin getPlugin();
    PluginCommand getCommand(String name);
    FileConfiguration getConfig();
    void saveConfig();



    String getMessageUsage();
    String getMessageUsageOther();
    String getMessagePermission();
    String getMessageServerNotWhitelisted();
    String getMessageCommandNotWhitelisted();
    String getMessagePlayerNotOnline();
    String getMessageKeyNotFound();
    String getMessageServerNotFound();
    String getMessageConnectionFailed();

    /**
     * An id maps to the key "message.<id>", for example "permission" to "message.permission"; the
     * default is used when the key is absent.
     */
    default String getMessage(String id, String defaultMessage){
        String msg = getConfig().getString("message."+id);
        return msg == null ? defaultMessage : msg;
    }

    /**
     * Sends a message from config.yml to a CommandSender (console as well as player)
     *
     * @param commandSender The receiver of the message
     * @param id The message's id
     */
    void sendMessage(CommandSender commandSender, String id, String defaultMessage);

    /**
     * Sends text given directly rather than looked up by id.
     */
    void sendMessage(CommandSender commandSender, String minimessage);

}

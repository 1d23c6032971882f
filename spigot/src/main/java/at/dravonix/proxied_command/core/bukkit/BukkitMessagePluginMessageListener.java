/*
 * Handles payloads on the message channel. It reads one UTF string whose first space-separated
 * token names the receiver and whose second token is handed to sendMessage as MiniMessage text.
 */
package at.dravonix.proxied_command.core.bukkit;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class BukkitMessagePluginMessageListener implements PluginMessageListener {

    private final BukkitPlugin plugin;

    public BukkitMessagePluginMessageListener(BukkitPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onPluginMessageReceived(String channel, Player ignored, byte[] bytes) {
        ByteArrayDataInput in = ByteStreams.newDataInput(bytes);

        // Example: "bob hello" gives receiver "bob" and text "hello"; "# hello" targets the
        // console.
        String[] data = in.readUTF().split(" ");

        // "#" addresses the console, anything else is a player name
        CommandSender receiver;
        if(data[0].equalsIgnoreCase("#")) receiver = Bukkit.getConsoleSender();
        else receiver = Bukkit.getPlayer(data[0]);

        // An unknown or offline player name gives null here, so the message is only logged.
        if(receiver == null){
            plugin.getPlugin().getLogger().warning("Player not found: "+ data[0]);
            return;
        }

        plugin.sendMessage(receiver, data[1]);
    }

}

/*
 * Handles payloads on the command channel. It decodes the Codec and dispatches its command as the
 * named player, but only when that name resolves to the player whose connection delivered the
 * message.
 */
package at.dravonix.proxied_command.core.bukkit;

import at.dravonix.proxied_command.core.codec.Codec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jspecify.annotations.NonNull;

public class BukkitCommandPluginMessageListener implements PluginMessageListener {

    private final BukkitPlugin plugin;


    public BukkitCommandPluginMessageListener(BukkitPlugin plugin) {
        this.plugin = plugin;
    }


    @Override
    public void onPluginMessageReceived(@NonNull String channel, @NonNull Player player, byte @NonNull [] message) {
        Codec codec = Codec.decode(message);

        Player p = Bukkit.getPlayer(codec.player());
        // A mismatch, including a name that is not online, is logged with the re-encoded payload
        // and the message is dropped.
        if(!player.equals(p)){
            plugin.getPlugin().getLogger().severe("Player not found: "+codec.player()+" (Message: "+ codec.encode() +")");
            return;
        }
        // The player is the command sender, so the player's own permissions decide whether the
        // command runs.
        Bukkit.dispatchCommand(p, codec.command());
    }

}

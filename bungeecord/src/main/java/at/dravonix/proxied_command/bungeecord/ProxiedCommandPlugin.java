/*
 * Relays commands that backend servers send on the command channel to a named player on a named
 * server. Each request is decoded, its player and server are looked up, and the encoded command
 * goes back to the player's current backend, after moving the player there if needed. Requests
 * waiting for that move sit in a shared map that the server-switch handler empties. Failures are
 * reported on the message channel as the player's name followed by a key.
 */
package at.dravonix.proxied_command.bungeecord;

import org.bstats.bungeecord.Metrics;
import at.dravonix.proxied_command.core.ProjectVariable;
import at.dravonix.proxied_command.core.codec.Codec;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;

public class ProxiedCommandPlugin extends Plugin implements Listener {

    /**
     * Keyed by player name, so a newer request for the same player replaces an older one. It is
     * written from the connect callback and read in the switch handler.
     */
    private final Map<String, Codec> pending = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        new Metrics(this, ProjectVariable.BSTATS_ID_BUNGEECORD);

        ProxyServer.getInstance().registerChannel("proxied_command:command");
        ProxyServer.getInstance().registerChannel("proxied_command:message");
        ProxyServer.getInstance().getPluginManager().registerListener(this, this);
    }

    @EventHandler
    public void onPluginMessageEvent(PluginMessageEvent event) {
        if (!event.getTag().equals("proxied_command:command"))
            return;

        // Only backend servers may issue commands; a packet with this tag from a player connection
        // is cancelled and ignored.
        if (!(event.getSender() instanceof Server)) {
            event.setCancelled(true);
            return;
        }

        Codec codec = Codec.decode(event.getData());

        ProxiedPlayer player = ProxyServer.getInstance().getPlayer(codec.player());
        if (player == null) {
            this.getLogger().warning("Player " + codec.player() + " not found!");
            return;
        }

        ServerInfo server = ProxyServer.getInstance().getServerInfo(codec.server());
        if (server == null) {
            this.getLogger().warning("Server " + codec.server() + " not found!");
            sendPluginMessage(player, "proxied_command:message", player.getName() + " server-not-found");
            return;
        }

        // If the player is already on the target server, the command is forwarded at once;
        // otherwise it is sent once the player has switched to it.
        if (!player.getServer().getInfo().getName().equals(server.getName())) {
            player.connect(server, (result, throwable) -> {
                // The codec is stored only after a successful connect, so the switch handler
                // delivers only requests whose connect succeeded.
                if (result)
                    pending.put(player.getName(), codec);
                else {
                    this.getLogger().warning("Player " + player.getName() + " failed to connect to server " + server.getName());
                    sendPluginMessage(player, "proxied_command:message", player.getName() + " connection-failed");
                }
            });
        } else
            sendPluginMessage(player, "proxied_command:command", codec.encode());

    }

    @EventHandler
    public void onServerSwitchEvent(ServerSwitchEvent event) {
        // Removing the entry makes each stored command deliverable once. It is dropped if the
        // player lands on a different server, compared case-insensitively.
        Codec codec = pending.remove(event.getPlayer().getName());
        if (codec != null && event.getPlayer().getServer().getInfo().getName().equalsIgnoreCase(codec.server()))
            sendPluginMessage(event.getPlayer(), "proxied_command:command", codec.encode());
    }

    /**
     * writeUTF adds a two-byte length prefix, so receivers must read with readUTF. The message is
     * dropped when the player has no current server.
     */
    private void sendPluginMessage(ProxiedPlayer player, String channel, String message) {
        ByteArrayDataOutput output = ByteStreams.newDataOutput();
        output.writeUTF(message);

        if (player.getServer() != null)
            player.getServer().sendData(channel, output.toByteArray());
    }
}

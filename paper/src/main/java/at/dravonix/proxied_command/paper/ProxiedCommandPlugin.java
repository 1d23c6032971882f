/*
 * Paper entry point that starts the shared command logic from BukkitPlugin, registers bStats
 * metrics, and supplies default chat messages written as MiniMessage markup. Both sendMessage
 * overloads resolve text through the interface's getMessage(key, fallback) and then render it as
 * Adventure components.
 */
package at.dravonix.proxied_command.paper;

import at.dravonix.proxied_command.core.ProjectVariable;
import at.dravonix.proxied_command.core.bukkit.BukkitPlugin;
import org.bstats.bukkit.Metrics;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class ProxiedCommandPlugin extends JavaPlugin implements BukkitPlugin {
    @Override
    public void onEnable() {
        // The interface's shared startup runs first; metrics are created only after it returns.
        this.enable();

        // The Metrics object is not kept in a field; its constructor only needs this plugin and
        // the bStats id.
        new Metrics(this, ProjectVariable.BSTATS_ID_BUKKIT);
    }

    @Override
    public JavaPlugin getPlugin() {
        return this;
    }

    @Override
    public String getMessageUsage() {
        return "<red>Usage:</red> /proxiedcommand <server> <command>";
    }

    @Override
    public String getMessageUsageOther() {
        return "<red>Usage:</red> /proxiedcommandother <player> <server> <command>";
    }

    @Override
    public String getMessagePermission() {
        return "<red>You do not have permission to do that!";
    }

    @Override
    public String getMessageServerNotWhitelisted() {
        return "<red>This server is not whitelisted!";
    }

    @Override
    public String getMessageCommandNotWhitelisted() {
        return "<red>This command is not whitelisted!";
    }

    @Override
    public String getMessagePlayerNotOnline() {
        return "<red>Player is not online!";
    }

    @Override
    public String getMessageKeyNotFound() {
        // The <key> tag is left unresolved here and is filled in by the one-argument sendMessage
        // overload.
        return "<red>Key <gray>'<key>'</gray> not found!";
    }

    @Override
    public String getMessageServerNotFound() {
        return "<red>Server not found!";
    }

    @Override
    public String getMessageConnectionFailed() {
        return "<red>Connection failed!";
    }

    @Override
    public void sendMessage(CommandSender sender, String key, String fallback) {
        // The chosen text is parsed as MiniMessage, so tags such as <red> become colour rather
        // than literal text.
        sender.sendMessage(MiniMessage.miniMessage().deserialize(this.getMessage(key, fallback)));
    }

    @Override
    public void sendMessage(CommandSender sender, String key) {
        // If no message exists for the key, the key-not-found template is used. Its <key> tag is
        // replaced with the requested key, which is itself parsed as MiniMessage.
        sender.sendMessage(MiniMessage.miniMessage().deserialize(
                this.getMessage(key, this.getMessageKeyNotFound()),
                Placeholder.parsed("key", key)));
    }
}

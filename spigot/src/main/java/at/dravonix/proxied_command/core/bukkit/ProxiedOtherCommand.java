/*
 * Executor for "proxiedcommandother", which sends a command on behalf of another player. The first
 * argument names the target player, followed by an alias or a server plus command, and permission
 * nodes live under "proxiedcommand.command.other.".
 */
package at.dravonix.proxied_command.core.bukkit;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ProxiedOtherCommand extends AbstractProxiedCommand {

    public ProxiedOtherCommand(BukkitPlugin plugin) {
        super(plugin, "proxiedcommand.command."+"other.");
    }

    @Override
    public boolean onCommand(
            CommandSender commandSender,
            Command command,
            String label,
            String[] args
    ) {
        // With no arguments the name stays null, and the resulting empty Info produces the
        // usage-other message.
        String playerName = null;
        if (args.length > 0){
            playerName = args[0];
        }
        // Passing true shifts the alias, server and command positions past the player argument.
        Info info = getWarpInfo(true, playerName, args);
        makeChecksThenSendPluginMessage(commandSender, info);
        // Always returns true, so Bukkit never prints its own usage text; errors arrive as plugin
        // messages instead.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String alias, String[] args) {
        // Suggestions follow the argument position: online player names, then warps and servers,
        // then warps for the third argument.
        if (args.length == 1){
            return filterSuggestions(args[0], Bukkit.getOnlinePlayers().stream().map(Player::getName).toList());
        }else if (args.length == 2){
            return filterSuggestions(args[1], getFirstArgSuggestions());
        } else if (args.length == 3) {
            return filterSuggestions(args[2], getStringList("whitelisted-warps"));
        }
        return List.of();
    }

    @Override
    protected Usage getUsage() {
        // The "usage-other" key is shown when the arguments cannot be resolved, with the plugin's
        // usage-other text as fallback.
        return new Usage("usage-other", plugin.getMessageUsageOther());
    }
}

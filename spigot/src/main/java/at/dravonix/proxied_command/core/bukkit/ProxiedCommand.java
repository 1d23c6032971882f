/*
 * Runs the proxied command for its own sender: onCommand builds the request with getWarpInfo from
 * the sender's name and arguments and hands it to makeChecksThenSendPluginMessage, and completion
 * offers first-argument suggestions, then whitelisted warps.
 */
package at.dravonix.proxied_command.core.bukkit;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class ProxiedCommand extends AbstractProxiedCommand {

    public ProxiedCommand(BukkitPlugin plugin) {
        // Permission nodes use this prefix; the tests grant proxiedcommand.command.say, for
        // example.
        super(plugin, "proxiedcommand.command.");
    }

    @Override
    public boolean onCommand(
            CommandSender commandSender,
            Command command,
            String label,
            String[] args
    ) {
        Info info = getWarpInfo(false, commandSender.getName(), args);
        makeChecksThenSendPluginMessage(commandSender, info);
        // Returning true stops Bukkit from also sending the command's usage text.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String alias, String[] args) {
        if (args.length == 1){
            return filterSuggestions(args[0], getFirstArgSuggestions());
        }else if (args.length == 2){
            return filterSuggestions(args[1], getStringList("whitelisted-warps"));
        }
        return List.of();
    }

    @Override
    protected Usage getUsage() {
        return new Usage("usage", plugin.getMessageUsage());
    }
}

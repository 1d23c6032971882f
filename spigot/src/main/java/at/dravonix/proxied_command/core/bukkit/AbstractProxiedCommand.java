/*
 * Base class for Bukkit command executors that send a command, a target server and a player name
 * over the command plugin channel. A subclass parses its arguments with getWarpInfo into an Info
 * and then calls makeChecksThenSendPluginMessage. That method runs a fixed chain of checks:
 * resolved fields, permission, online player, server whitelist and command whitelist. Each failing
 * check sends its own message to the sender and stops the chain. On success the Codec payload goes
 * out through the target player's connection. The tab-completion helpers read their suggestion
 * lists straight from the config.
 */
package at.dravonix.proxied_command.core.bukkit;

import at.dravonix.proxied_command.core.codec.Codec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

import static at.dravonix.proxied_command.core.ProjectVariable.CHANNEL;

public abstract class AbstractProxiedCommand implements CommandExecutor, TabCompleter {

    protected final BukkitPlugin plugin;
    /**
     * Start of every per-command permission node, such as "proxiedcommand.command.other." from
     * ProxiedOtherCommand.
     */
    private final String permissionPrefix;


    protected AbstractProxiedCommand(BukkitPlugin plugin, String permissionPrefix) {
        this.plugin = plugin;
        this.permissionPrefix = permissionPrefix;
    }

    protected abstract AbstractProxiedCommand.Usage getUsage();



    /**
     * A null field means the arguments could not be resolved; getWarpInfo keeps the player even
     * then.
     */
    protected record Info(String proxiedCommand, String server, String player) {
        public boolean isEmptyThenSendMessage(AbstractProxiedCommand instance, CommandSender commandSender){
            boolean empty = proxiedCommand == null || server == null || player == null;
            if(empty) instance.plugin.sendMessage(commandSender, instance.getUsage().key(), instance.getUsage().fallback());
            return empty;
        }

        public boolean checkPlayerOrEmptyThenSendMessage(AbstractProxiedCommand instance, CommandSender commandSender){
            // The null name is checked first, so the lookup only runs with a name. The player must
            // be online here because the message is sent through their connection.
            boolean empty = player == null || getPlayer() == null;
            if(empty) instance.plugin.sendMessage(commandSender, "player-not-online", instance.plugin.getMessagePlayerNotOnline());
            return empty;
        }

        public Player getPlayer(){
            // Looks the player up by name and gives null when they are not online on this server.
            return Bukkit.getPlayer(player);
        }
    }

    protected record Usage(String key, String fallback){}

    /**
     * Resolves the command, target server and player from the arguments, either through a configured alias or directly
     *
     * @param isOtherCommand is used to determine the sender and warp-command position
     */
    protected Info getWarpInfo(boolean isOtherCommand, String player, String[] args){

        // An exact count means alias form: [alias] alone, or [player, alias] for the other-player
        // form. For example, aliases {Spawn: lobby} with ["bob","spawn"] give
        // Info("Spawn","lobby","bob"), keeping the config key's spelling.
        if (args.length == (isOtherCommand ? 2 : 1)) {
            ConfigurationSection config = plugin.getConfig().getConfigurationSection("aliases");
            if (config != null){
                Set<String> warps = config.getKeys(false);
                for (String warp : warps) {
                    if (warp.equalsIgnoreCase(args[args.length-1])) {
                        return new Info(warp, config.getString(warp), player);
                    }
                }
            }
        }else if (args.length >= (isOtherCommand ? 3 : 2)) {
            // Example for the other-player form: ["bob","lobby","warp","spawn"] gives server
            // "lobby" and command "warp spawn".
            int serverPos = isOtherCommand ? 1 : 0;
            int commandPos = isOtherCommand ? 2 : 1;

            String command = String.join(" ", Arrays.copyOfRange(args, commandPos, args.length));
            return new Info(command, args[serverPos], player);
        }

        // Reached when no alias matches or there are too few arguments, so isEmptyThenSendMessage
        // shows the usage.
        return new Info(null, null, player);
    }

    /**
     * @return true if server is whitelisted
     */
    protected boolean isServerWhitelistedOrSendMessage(String server, CommandSender sender){
        List<String> whitelisted = plugin.getConfig().getStringList("whitelisted-servers");
        // An empty list lifts the restriction; otherwise the server name must equal an entry,
        // ignoring case.
        boolean isWhitelisted = whitelisted.isEmpty() || whitelisted.stream().anyMatch(server::equalsIgnoreCase);
        if(!isWhitelisted) plugin.sendMessage(sender, "server-not-whitelisted", plugin.getMessageServerNotWhitelisted());
        return isWhitelisted;
    }

    /**
     * @return true if command is whitelisted
     */
    protected boolean isCommandWhitelistedOrSendMessage(String command, CommandSender sender){
        List<String> whitelisted = plugin.getConfig().getStringList("whitelisted-commands");
        // The whole command string, arguments included, must equal an entry. An entry "warp" does
        // not match "warp spawn".
        boolean isWhitelisted = whitelisted.isEmpty() || whitelisted.stream().anyMatch(command::equalsIgnoreCase);
        if(!isWhitelisted) plugin.sendMessage(sender, "command-not-whitelisted", plugin.getMessageCommandNotWhitelisted());
        return isWhitelisted;
    }

    protected boolean hasPermissionOrSendMessage(String command, CommandSender sender){
        // With need-permission false, every sender passes.
        if(!plugin.getConfig().getBoolean("need-permission"))
            return true;

        if(sender.hasPermission(permissionPrefix+"*"))
            return true;

        // Spaces become underscores, so "warp spawn" becomes
        // "proxiedcommand.command.other.warp_spawn".
        String permission = permissionPrefix+command.replace(" ", "_");
        // Passes if any permission the sender holds with value true is a case-insensitive prefix
        // of that node. For example, holding "proxiedcommand.command.other.warp" allows
        // "warp_spawn".
        if(sender.getEffectivePermissions().stream().anyMatch(permissionAttachmentInfo -> permissionAttachmentInfo.getValue() && permission.toLowerCase().startsWith(permissionAttachmentInfo.getPermission().toLowerCase()))) {
            return true;
        }

        plugin.sendMessage(sender, "permission", plugin.getMessagePermission());
        return false;
    }

    /**
     * The order matters: the empty check guards every later use of the fields, and the player
     * check guarantees getPlayer below is non-null.
     */
    protected void makeChecksThenSendPluginMessage(CommandSender commandSender, Info info){
        if(info.isEmptyThenSendMessage(this, commandSender)) return;
        if(!hasPermissionOrSendMessage(info.proxiedCommand(), commandSender)) return;
        if(info.checkPlayerOrEmptyThenSendMessage(this, commandSender)) return;
        if(!isServerWhitelistedOrSendMessage(info.server(), commandSender)) return;
        if(!isCommandWhitelistedOrSendMessage(info.proxiedCommand(), commandSender)) return;

        Player player = info.getPlayer();
        // Sent through the target player rather than the sender, so a console sender works as
        // well.
        player.sendPluginMessage(plugin.getPlugin(), CHANNEL, new Codec(info.player(), info.server(), info.proxiedCommand()).write());
    }

    protected List<String> getFirstArgSuggestions(){
        List<String> args = new ArrayList<>();
        // Warps come first, then servers; entries found in both lists appear twice.
        args.addAll(getStringList("whitelisted-warps"));
        args.addAll(getStringList("whitelisted-servers"));
        return args;
    }

    protected List<String> getStringList(String path){
        return plugin.getConfig().getStringList(path);
    }

    /**
     * Case-insensitive filter suggestions to match the input
     *
     * @param input          player input of current argument
     * @param baseSuggestion list of suggestions
     * @return list
     */
    protected List<String> filterSuggestions(String input, List<String> baseSuggestion) {
        // Example: input "Lo" keeps "lobby" and "LOBBY-2" but drops "hub".
        String current = input.toLowerCase();
        return baseSuggestion.stream()
                .filter(p -> p.toLowerCase().startsWith(current))
                .toList();
    }

}

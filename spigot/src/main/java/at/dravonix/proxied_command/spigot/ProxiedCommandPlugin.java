/*
 * Bukkit entry point that starts the shared core through the BukkitPlugin interface and gives it
 * default message texts written with & colour codes. Both sendMessage variants look a message up
 * by key through getMessage with a fallback, then turn the colour codes into Minecraft formatting
 * before sending.
 */
package at.dravonix.proxied_command.spigot;

import at.dravonix.proxied_command.core.ProjectVariable;
import at.dravonix.proxied_command.core.bukkit.BukkitPlugin;
import org.bstats.bukkit.Metrics;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class ProxiedCommandPlugin extends JavaPlugin implements BukkitPlugin {

    @Override
    public void onEnable() {
        enable(); // enable the core plugin

        // region <METRICS>
        // Registers metrics under the fixed plugin id; changing it reports to a different entry.
        new Metrics(this, ProjectVariable.BSTATS_ID_BUKKIT);
        // endregion
    }

    @Override
    public JavaPlugin getPlugin() {
        // Returns itself, so code working through the BukkitPlugin interface gets this plugin
        // instance.
        return this;
    }

    @Override
    public String getMessagePermission() {
        return "&cYou do not have permission to do that!";
    }

    @Override
    public String getMessageUsage() {
        return "&cUsage:&r /proxiedcommand <server> <command>";
    }

    @Override
    public String getMessageUsageOther() {
        return "&cUsage:&r /proxiedcommandother <player> <server> <command>";
    }

    @Override
    public String getMessageServerNotWhitelisted() {
        return "&cThis server is not whitelisted!";
    }

    @Override
    public String getMessageCommandNotWhitelisted() {
        return "&cThis command is not whitelisted!";
    }

    @Override
    public String getMessagePlayerNotOnline() {
        return "&cPlayer is not online!";
    }

    @Override
    public String getMessageKeyNotFound() {
        // The %s placeholder is filled with the missing key by the single-key sendMessage.
        return "&cKey &f'%s' &cnot found!";
    }

    @Override
    public String getMessageServerNotFound() {
        return "&cServer not found!";
    }

    @Override
    public String getMessageConnectionFailed() {
        return "&cConnection failed!";
    }

    @Override
    public void sendMessage(CommandSender sender, String key, String fallback) {
        // Every & becomes §, the Minecraft formatting prefix, so a literal & in a message is
        // turned into a format code too.
        sender.sendMessage(this.getMessage(key, fallback).replace("&", "§"));
    }

    @Override
    public void sendMessage(CommandSender sender, String key) {
        // For a missing key "foo" the fallback is "&cKey &f'foo' &cnot found!", which is then
        // colour-converted like any other message.
        sender.sendMessage(this.getMessage(key, this.getMessageKeyNotFound().formatted(key)).replace("&", "§"));
    }
}

// Stand-in for a Spigot/Paper server and its messenger: loads the plug-ins in plugins/, then reads
// console lines from standard input until it ends.
package at.dravonix.proxied_command.stubs.bukkit;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.bukkit.plugin.messaging.PluginMessageListenerRegistration;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, Messenger {
    private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
    private final Console console = new Console();
    private final Set<Map.Entry<Plugin, String>> outgoing = new HashSet<>();
    private final List<PluginMessageListenerRegistration> incoming = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public static void main(String[] args) throws Exception {
        new StandInServer(new File("plugins")).run(new BufferedReader(new InputStreamReader(System.in)));
    }

    // Loads and enables each jar or folder in the plugins folder that holds a plugin.yml.
    public StandInServer(File pluginsFolder) throws Exception {
        Bukkit.setServer(this);
        pluginsFolder.mkdirs();
        File[] files = pluginsFolder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
            URL descriptor = loader.findResource("plugin.yml");
            if (descriptor == null) continue;
            Map<String, Object> description;
            try (InputStream in = descriptor.openStream()) {
                description = new Yaml().load(in);
            }
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
            ((Map<String, ?>) description.get("commands")).keySet().forEach(name -> commands.put(name, new PluginCommand()));
            plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        }
    }

    // "<sender> <command line>" runs a command ("console" or a player, who joins on first use), a tab
    // at its end prints its completions; "<player> <channel> <text>" delivers writeUTF(text).
    public void run(BufferedReader input) throws Exception {
        for (String line; (line = input.readLine()) != null; ) {
            String[] words = line.split(" ", 3);
            if (words.length < 2) continue;
            if (words[1].contains(":")) {
                ByteArrayDataOutput data = ByteStreams.newDataOutput();
                data.writeUTF(words.length > 2 ? words[2] : "");
                for (PluginMessageListenerRegistration registration : incoming) {
                    if (registration.channel().equals(words[1])) registration.listener().onPluginMessageReceived(words[1], player(words[0]), data.toByteArray());
                }
                continue;
            }
            CommandSender sender = words[0].equals("console") ? console : player(words[0]);
            String commandLine = line.substring(words[0].length() + 1);
            if (commandLine.endsWith("\t")) {
                String[] args = commandLine.replace("\t", "").split(" ", -1);
                PluginCommand command = commands.get(args[0].toLowerCase());
                if (command != null) System.out.println(command.tabComplete(sender, args[0], Arrays.copyOfRange(args, 1, args.length)));
            } else {
                dispatchCommand(sender, commandLine);
            }
        }
    }

    public OnlinePlayer player(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new OnlinePlayer(name));
    }

    @Override
    public Player getPlayer(String name) { return players.get(name.toLowerCase()); }

    @Override
    public Collection<? extends Player> getOnlinePlayers() { return players.values(); }

    @Override
    public ConsoleCommandSender getConsoleSender() { return console; }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        System.out.println(sender.getName() + " issued server command: /" + commandLine);
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command != null) return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        sender.sendMessage("Unknown command.");
        return false;
    }

    @Override
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    @Override
    public Messenger getMessenger() { return this; }

    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) { outgoing.add(Map.entry(plugin, channel)); }

    @Override
    public PluginMessageListenerRegistration registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        PluginMessageListenerRegistration registration = new PluginMessageListenerRegistration(channel, listener);
        incoming.add(registration);
        return registration;
    }

    public static class Sender implements CommandSender {
        private final String name;
        public final Set<String> permissions = new HashSet<>();

        Sender(String name) { this.name = name; }

        @Override
        public String getName() { return name; }

        @Override
        public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }

        @Override
        public void sendMessage(Component message) { sendMessage(LegacyComponentSerializer.legacySection().serialize(message)); }

        @Override
        public boolean hasPermission(String permission) { return permissions.contains(permission); }

        @Override
        public Set<PermissionAttachmentInfo> getEffectivePermissions() {
            return permissions.stream().map(PermissionAttachmentInfo::new).collect(Collectors.toSet());
        }
    }

    // An operator, as on a server.
    static class Console extends Sender implements ConsoleCommandSender {
        Console() { super("console"); }

        @Override
        public boolean hasPermission(String permission) { return true; }
    }

    public class OnlinePlayer extends Sender implements Player {
        OnlinePlayer(String name) { super(name); }

        @Override
        public void sendPluginMessage(Plugin source, String channel, byte[] message) {
            if (!outgoing.contains(Map.entry(source, channel))) throw new IllegalArgumentException("Channel not registered: " + channel);
            System.out.println(getName() + " -> " + channel + ": " + ByteStreams.newDataInput(message).readUTF());
        }
    }
}

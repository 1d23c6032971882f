// Stand-in for a Spigot/Paper server and its messenger: loads plugins/, then reads console lines.
package at.dravonix.proxied_command.stubs.bukkit;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.*;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, Messenger {
    private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
    private final Console console = new Console();
    private final Set<Map.Entry<Plugin, String>> outgoing = new HashSet<>();
    private final List<PluginMessageListenerRegistration> incoming = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PrintStream out;

    public static void main(String[] args) throws Exception {
        new StandInServer(new File("plugins"), System.out).run(new BufferedReader(new InputStreamReader(System.in)));
    }

    // Enables each jar or folder in the plugins folder with a plugin.yml.
    public StandInServer(File pluginsFolder, PrintStream out) throws Exception {
        this.out = out;
        Bukkit.setServer(this);
        pluginsFolder.mkdirs();
        for (File file : pluginsFolder.listFiles()) {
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

    // "<sender> <command line>", a tab at its end for completions, or "<player> <channel> <text>".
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
                if (command != null) out.println(command.tabComplete(sender, args[0], Arrays.copyOfRange(args, 1, args.length)));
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
        // Bukkit's dispatchCommand prints no such line; here every dispatch, console and plugin
        // calls included, is echoed.
        out.println(sender.getName() + " issued server command: /" + commandLine);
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

    public class Sender implements CommandSender {
        private final String name;
        public final Map<String, Boolean> permissions = new HashMap<>();

        Sender(String name) { this.name = name; }

        @Override
        public String getName() { return name; }

        @Override
        public void sendMessage(String message) { out.println("[" + name + "] " + message); }

        @Override
        public void sendMessage(Component message) { sendMessage(LegacyComponentSerializer.legacySection().serialize(message)); }

        @Override
        public boolean hasPermission(String permission) { return permissions.getOrDefault(permission, false); }

        @Override
        public Set<PermissionAttachmentInfo> getEffectivePermissions() {
            return permissions.entrySet().stream().map(entry -> new PermissionAttachmentInfo(entry.getKey(), entry.getValue())).collect(Collectors.toSet());
        }
    }

    // An operator, as on a server.
    class Console extends Sender implements ConsoleCommandSender {
        Console() { super("console"); }

        @Override
        public boolean hasPermission(String permission) { return true; }
    }

    public class OnlinePlayer extends Sender implements Player {
        OnlinePlayer(String name) { super(name); }

        @Override
        public void sendPluginMessage(Plugin source, String channel, byte[] message) {
            if (!outgoing.contains(Map.entry(source, channel))) throw new IllegalArgumentException("Channel not registered: " + channel);
            out.println(getName() + " -> " + channel + ": " + ByteStreams.newDataInput(message).readUTF());
        }
    }
}

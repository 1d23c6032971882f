// Stand-in for a BungeeCord proxy, which can't be had here: servers come from the arguments ("name"
// is up, "name:down" is down), plug-ins load through the API's own PluginManager, players and their
// connections are java.lang.reflect.Proxy stand-ins with the members the plug-in calls. Console lines
// are read from standard input until it ends.
package at.dravonix.proxied_command.stubs.bungeecord;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.logging.Logger;

import net.md_5.bungee.api.Callback;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {
    private final Logger logger = Logger.getLogger("BungeeCord");
    private final PluginManager pluginManager = new PluginManager(this);
    private final File pluginsFolder;
    private final Map<String, ServerInfo> servers = new LinkedHashMap<>();
    private final Set<String> down = new HashSet<>();
    private final Map<String, ProxiedPlayer> players = new HashMap<>();
    private final Set<String> channels = new HashSet<>();

    public static void main(String[] args) throws Exception {
        new StandInProxy(new File("plugins"), args).run(new BufferedReader(new InputStreamReader(System.in)));
    }

    public StandInProxy(File pluginsFolder, String... servers) {
        this.pluginsFolder = pluginsFolder;
        for (String server : servers) {
            String name = server.split(":")[0];
            if (server.endsWith(":down")) down.add(name);
            this.servers.put(name, stub(ServerInfo.class, Map.of("getName", args -> name)));
        }
        setInstance(this);
        pluginManager.detectPlugins(pluginsFolder);
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }

    // "<player> <channel> <text>": the player's current server sends writeUTF(text) on the channel.
    public void run(BufferedReader input) throws Exception {
        for (String line; (line = input.readLine()) != null; ) {
            String[] words = line.split(" ", 3);
            if (words.length < 3) continue;
            ProxiedPlayer player = players.computeIfAbsent(words[0], this::join);
            ByteArrayDataOutput data = ByteStreams.newDataOutput();
            data.writeUTF(words[2]);
            pluginManager.callEvent(new PluginMessageEvent(player.getServer(), player, words[1], data.toByteArray()));
        }
    }

    // A new player is on the first server.
    private ProxiedPlayer join(String name) {
        ServerInfo[] current = {servers.values().iterator().next()};
        Server connection = stub(Server.class, Map.of(
                "getInfo", args -> current[0],
                "sendData", args -> {
                    System.out.println(current[0].getName() + " <- " + args[0] + ": " + ByteStreams.newDataInput((byte[]) args[1]).readUTF());
                    return null;
                }));
        return stub(ProxiedPlayer.class, Map.of(
                "getName", args -> name,
                "getServer", args -> connection,
                "connect", args -> {
                    ServerInfo target = (ServerInfo) args[0];
                    Callback<Boolean> callback = (Callback<Boolean>) args[1];
                    if (down.contains(target.getName())) {
                        callback.done(false, new ConnectException(target.getName() + " is down"));
                    } else {
                        current[0] = target;
                        System.out.println(name + " connected to " + target.getName());
                        callback.done(true, null);
                    }
                    return null;
                }));
    }

    private static <T> T stub(Class<T> type, Map<String, Function<Object[], Object>> members) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Function<Object[], Object> member = members.get(method.getName());
            if (member == null) throw new UnsupportedOperationException(method.getName());
            return member.apply(args);
        }));
    }

    @Override
    public Logger getLogger() { return logger; }

    @Override
    public ProxiedPlayer getPlayer(String name) { return players.get(name); }

    @Override
    public ServerInfo getServerInfo(String name) { return servers.get(name); }

    @Override
    public PluginManager getPluginManager() { return pluginManager; }

    @Override
    public void registerChannel(String channel) { channels.add(channel); }

    @Override
    public Collection<String> getChannels() { return channels; }

    @Override
    public File getPluginsFolder() { return pluginsFolder; }

    // The rest is not used by the plug-ins.
    private static <T> T no() { throw new UnsupportedOperationException(); }

    public String getName() { return no(); }
    public String getVersion() { return no(); }
    public String getTranslation(String name, Object... args) { return no(); }
    public Collection<ProxiedPlayer> getPlayers() { return no(); }
    public ProxiedPlayer getPlayer(UUID uuid) { return no(); }
    public Map<String, ServerInfo> getServers() { return no(); }
    public ConfigurationAdapter getConfigurationAdapter() { return no(); }
    public void setConfigurationAdapter(ConfigurationAdapter adapter) { no(); }
    public ReconnectHandler getReconnectHandler() { return no(); }
    public void setReconnectHandler(ReconnectHandler handler) { no(); }
    public void stop() { no(); }
    public void stop(String reason) { no(); }
    public void unregisterChannel(String channel) { no(); }
    public String getGameVersion() { return no(); }
    public int getProtocolVersion() { return no(); }
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return no(); }
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return no(); }
    public CommandSender getConsole() { return no(); }
    public TaskScheduler getScheduler() { return no(); }
    public int getOnlineCount() { return no(); }
    public void broadcast(String message) { no(); }
    public void broadcast(BaseComponent... message) { no(); }
    public void broadcast(BaseComponent message) { no(); }
    public Collection<String> getDisabledCommands() { return no(); }
    public ProxyConfig getConfig() { return no(); }
    public Collection<ProxiedPlayer> matchPlayer(String match) { return no(); }
    public Title createTitle() { return no(); }
    public Unsafe unsafe() { return no(); }
}

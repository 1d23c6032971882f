// Stand-in for a BungeeCord proxy: servers from the arguments ("name:down" is down), plug-ins loaded
// by the API's PluginManager, players and their connections as Proxy stand-ins.
package at.dravonix.proxied_command.stubs.bungeecord;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.*;
import java.lang.reflect.Proxy;
import java.net.*;
import java.util.*;
import java.util.function.Function;
import java.util.logging.Logger;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.*;
import net.md_5.bungee.api.connection.*;
import net.md_5.bungee.api.event.*;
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
    private final PrintStream out;

    public static void main(String[] args) throws Exception {
        new StandInProxy(new File("plugins"), System.out, args).run(new BufferedReader(new InputStreamReader(System.in)));
    }

    public StandInProxy(File pluginsFolder, PrintStream out, String... servers) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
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

    // "<player> <channel> <text>": the player's server sends writeUTF(text).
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

    private ProxiedPlayer join(String name) {
        ServerInfo[] current = {servers.values().iterator().next()};
        Server connection = stub(Server.class, Map.of(
                "getInfo", args -> current[0],
                "sendData", args -> {
                    out.println(current[0].getName() + " <- " + args[0] + ": " + ByteStreams.newDataInput((byte[]) args[1]).readUTF());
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
                        // As on a proxy: success when the socket opens, then the switch.
                        callback.done(true, null);
                        ServerInfo from = current[0];
                        current[0] = target;
                        out.println(name + " connected to " + target.getName());
                        pluginManager.callEvent(new ServerSwitchEvent(players.get(name), from));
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

    /**
     * Each member below throws where BungeeCord would return a value or act.
     */
    private static <T> T unsupported() { throw new UnsupportedOperationException(); }

    public String getName() { return unsupported(); }
    public String getVersion() { return unsupported(); }
    public String getTranslation(String name, Object... args) { return unsupported(); }
    public Collection<ProxiedPlayer> getPlayers() { return unsupported(); }
    public ProxiedPlayer getPlayer(UUID uuid) { return unsupported(); }
    public Map<String, ServerInfo> getServers() { return unsupported(); }
    public ConfigurationAdapter getConfigurationAdapter() { return unsupported(); }
    public void setConfigurationAdapter(ConfigurationAdapter adapter) { unsupported(); }
    public ReconnectHandler getReconnectHandler() { return unsupported(); }
    public void setReconnectHandler(ReconnectHandler handler) { unsupported(); }
    public void stop() { unsupported(); }
    public void stop(String reason) { unsupported(); }
    public void unregisterChannel(String channel) { unsupported(); }
    public String getGameVersion() { return unsupported(); }
    public int getProtocolVersion() { return unsupported(); }
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return unsupported(); }
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return unsupported(); }
    public CommandSender getConsole() { return unsupported(); }
    public TaskScheduler getScheduler() { return unsupported(); }
    public int getOnlineCount() { return unsupported(); }
    public void broadcast(String message) { unsupported(); }
    public void broadcast(BaseComponent... message) { unsupported(); }
    public void broadcast(BaseComponent message) { unsupported(); }
    public Collection<String> getDisabledCommands() { return unsupported(); }
    public ProxyConfig getConfig() { return unsupported(); }
    public Collection<ProxiedPlayer> matchPlayer(String match) { return unsupported(); }
    public Title createTitle() { return unsupported(); }
    public Unsafe unsafe() { return unsupported(); }
}

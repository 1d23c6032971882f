/*
 * Each test writes its own config.yml, links the compiled plugin into a fresh StandInServer and
 * feeds it lines: a sender and a command, a command ending in a tab for completions, or a player,
 * channel and text as if from the proxy. The echo dispatchCommand prints per command is stripped,
 * leaving plugin replies and outgoing plugin messages.
 */
package at.dravonix.proxied_command.spigot;

import at.dravonix.proxied_command.stubs.bukkit.StandInServer;

import java.io.*;
import java.nio.file.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ProxiedCommandPluginTest {

    @TempDir
    Path dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private StandInServer start(String config) throws Exception {
        // The parent of the data folder is the plugins folder, so config.yml lands where the
        // plugin reads it.
        Path plugins = Files.createDirectories(dir.resolve("plugins/ProxiedCommand")).getParent();
        Files.writeString(plugins.resolve("ProxiedCommand/config.yml"), config);
        // Only this link holds a plugin.yml, so StandInServer loads it and skips the data folder
        // beside it.
        Files.createSymbolicLink(plugins.resolve("classes"), Path.of("target/classes").toAbsolutePath());
        return new StandInServer(plugins.toFile(), new PrintStream(out));
    }

    private String run(StandInServer server, String... lines) throws Exception {
        server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
        // out is never reset, so this is all output since start, minus the echo lines.
        return out.toString().replaceAll(".* issued server command: .*\n", "");
    }

    @Test
    void enableWritesConfigAndStartsMetrics() throws Exception {
        // An empty config should leave the saved file filled with the defaults; the bStats file
        // shows metrics started.
        start("");
        String config = Files.readString(dir.resolve("plugins/ProxiedCommand/config.yml"));
        assertTrue(config.startsWith("# ProxiedCommand by ExampleDev - https://code.example/proxied_command\nneed-permission: false\n"));
        assertTrue(config.contains("\nmessage:\n  usage: '&cUsage:&r /proxiedcommand <server> <command>'\n"));
        assertTrue(Files.exists(dir.resolve("plugins/bStats/config.yml")));
    }

    @Test
    void sendsTheCodecThroughThePlayer() throws Exception {
        // SPAWN resolves through the spawn alias to lobby; proxiedcommandother sends through Steve
        // whether the console or Alex runs it.
        StandInServer server = start("aliases:\n  spawn: lobby\n");
        assertEquals("""
                Steve -> proxied_command:command: Steve survival say hi there
                Steve -> proxied_command:command: Steve lobby spawn
                Steve -> proxied_command:command: Steve survival say hi
                Steve -> proxied_command:command: Steve lobby spawn
                """, run(server, "Steve proxiedcommand survival say hi there", "Steve proxiedcommand SPAWN",
                "console proxiedcommandother Steve survival say hi", "Alex proxiedcommandother Steve spawn"));
    }

    @Test
    void refusesWithItsMessage() throws Exception {
        StandInServer server = start("need-permission: true\nwhitelisted-servers: [survival]\nwhitelisted-commands: [say hi]\n");
        // A permission left out of these maps counts as false in StandInServer.
        server.player("Steve").permissions.put("proxiedcommand.command.say", true);
        server.player("Alex").permissions.put("proxiedcommand.command.*", true);
        server.player("Bob").permissions.put("proxiedcommand.command.say", false);
        // Steve's bare command gets the usage, Bob's explicit false is refused, Alex's wildcard
        // passes, Nobody was never created and so is offline, and lobby and kill miss the
        // whitelists.
        assertEquals("""
                [Steve] §cUsage:§r /proxiedcommand <server> <command>
                [Bob] §cYou do not have permission to do that!
                Steve -> proxied_command:command: Steve survival say hi
                Alex -> proxied_command:command: Alex survival say hi
                [console] §cPlayer is not online!
                [Alex] §cThis server is not whitelisted!
                [Alex] §cThis command is not whitelisted!
                """, run(server, "Steve proxiedcommand", "Bob proxiedcommand survival say hi",
                "Steve proxiedcommand survival say hi", "Alex proxiedcommand survival say hi",
                "console proxiedcommandother Nobody survival say hi", "Alex proxiedcommand lobby say hi",
                "Alex proxiedcommand survival kill"));
    }

    @Test
    void completesBothCommands() throws Exception {
        StandInServer server = start("whitelisted-servers: [survival, skyblock]\nwhitelisted-warps: [spawn]\n");
        // StandInServer keeps the empty word after a trailing space, so survival plus a space
        // completes the second argument to the warps; st matches Steve regardless of case.
        assertEquals("[spawn, survival, skyblock]\n[spawn]\n[Steve]\n", run(server, "Steve proxiedcommand S\t",
                "Steve proxiedcommand survival \t", "console proxiedcommandother st\t"));
    }

    @Test
    void runsWhatTheProxySends() throws Exception {
        StandInServer server = start("message:\n  permission: '&aCustom'\n");
        // The custom permission text reaches Steve and a # target reaches the console; a command
        // run through Steve relays again, while the one arriving through Alex for Steve and the
        // message for Nobody print nothing.
        assertEquals("""
                [Steve] §aCustom
                [console] §cKey §f'foo' §cnot found!
                Steve -> proxied_command:command: Steve lobby say hi
                """, run(server, "Steve proxied_command:message Steve permission", "Alex proxied_command:message # foo",
                "Steve proxied_command:command Steve survival proxiedcommand lobby say hi",
                "Alex proxied_command:command Steve survival say hi", "Alex proxied_command:message Nobody usage"));
    }
}

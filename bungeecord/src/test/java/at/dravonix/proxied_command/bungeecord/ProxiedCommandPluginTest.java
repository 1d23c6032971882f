/*
 * Starts one StandInProxy for the whole class from the packaged plugin jar, with lobby, survival
 * and a down hub server, and feeds it plugin-message lines. The proxy, its players and the
 * captured output are static and shared by all tests, so a test resets out before the output it
 * checks.
 */
package at.dravonix.proxied_command.bungeecord;

import at.dravonix.proxied_command.core.codec.Codec;
import at.dravonix.proxied_command.stubs.bungeecord.StandInProxy;

import java.io.*;
import java.nio.file.*;
import java.util.Set;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ProxiedCommandPluginTest {

    @TempDir
    static Path dir;
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    static StandInProxy proxy;

    @BeforeAll
    static void start() throws Exception {
        // Needs the packaged jar under target; without it the copy throws.
        Files.copy(Path.of("target/proxiedcommand-bungeecord-1.0.0.jar"), Files.createDirectories(dir.resolve("plugins")).resolve("ProxiedCommand.jar"));
        // New players start on lobby, the first server listed; hub is down, so connecting there
        // fails.
        proxy = new StandInProxy(dir.resolve("plugins").toFile(), new PrintStream(out), "lobby", "survival", "hub:down");
    }

    @Test
    void registersBothChannels() {
        assertEquals(Set.of("proxied_command:command", "proxied_command:message"), proxy.getChannels());
    }

    @Test
    void relaysCommandRequests() throws Exception {
        out.reset();
        // Alex moves from lobby to survival before his command is sent there; Bob is already on
        // lobby, so no connect is printed; Carl's unknown server and Dave's down server are
        // answered on lobby's message channel; Eve's request names another player and prints
        // nothing.
        proxy.run(new BufferedReader(new StringReader("""
                Alex proxied_command:command Alex survival say hi
                Bob proxied_command:command Bob lobby say hi
                Carl proxied_command:command Carl nowhere say hi
                Dave proxied_command:command Dave hub say hi
                Eve proxied_command:command Nobody survival say hi
                """)));
        assertEquals("""
                Alex connected to survival
                survival <- proxied_command:command: Alex survival say hi
                lobby <- proxied_command:command: Bob lobby say hi
                lobby <- proxied_command:message: Carl server-not-found
                lobby <- proxied_command:message: Dave connection-failed
                """, out.toString());
    }

    @Test
    void cancelsTheCommandChannelFromAClient() throws Exception {
        // Sending any line creates Finn, so getPlayer below finds him.
        proxy.run(new BufferedReader(new StringReader("Finn proxied_command:message hello")));
        ProxiedPlayer player = proxy.getPlayer("Finn");
        PluginMessageEvent event = new PluginMessageEvent(player, player.getServer(), "proxied_command:command",
                new Codec("Finn", "survival", "say hi").write());
        // Reset here so only output caused by the client-sent event below is checked.
        out.reset();
        proxy.getPluginManager().callEvent(event);
        assertTrue(event.isCancelled());
        assertEquals("", out.toString());
    }
}

/*
 * Loads the compiled Paper plugin classes into a StandInServer and checks that a message for an
 * unknown key reaches the player as red legacy-formatted text.
 */
package at.dravonix.proxied_command.paper;

import at.dravonix.proxied_command.stubs.bukkit.StandInServer;

import java.io.*;
import java.nio.file.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ProxiedCommandPluginTest {

    @Test
    void rendersTheMessageFromMiniMessage(@TempDir Path dir) throws Exception {
        // StandInServer treats each entry of plugins as a class path, so this link lets it find
        // the plugin.yml in target/classes.
        Files.createSymbolicLink(Files.createDirectories(dir.resolve("plugins")).resolve("classes"), Path.of("target/classes").toAbsolutePath());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new StandInServer(dir.resolve("plugins").toFile(), new PrintStream(out))
                .run(new BufferedReader(new StringReader("Steve proxied_command:message Steve foo")));
        assertEquals("[Steve] §cKey §7'foo'§c not found!\n", out.toString());
    }
}

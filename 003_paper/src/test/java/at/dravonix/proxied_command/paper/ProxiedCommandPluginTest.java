package at.dravonix.proxied_command.paper;

import at.dravonix.proxied_command.stubs.bukkit.StandInServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

// The plug-in loaded by the stand-in server from its classes folder, driven by console lines.
class ProxiedCommandPluginTest {

    @Test
    void sendsTheCodecAndRendersMiniMessage(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("plugins"));
        Files.createSymbolicLink(dir.resolve("plugins/classes"), Path.of("target/classes").toAbsolutePath());
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            new StandInServer(dir.resolve("plugins").toFile()).run(new BufferedReader(new StringReader(
                    "Steve proxiedcommand survival say hi\nSteve proxied_command:message Steve foo")));
        } finally {
            System.setOut(stdout);
        }
        assertEquals("""
                Steve issued server command: /proxiedcommand survival say hi
                Steve -> proxied_command:command: Steve survival say hi
                [Steve] §cKey §7'foo'§c not found!
                """, out.toString());
    }
}

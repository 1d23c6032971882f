/*
 * Carries a player, server and command as one space-separated text message, and converts it to and
 * from a byte payload written with writeUTF. Decoding splits the text on single spaces, takes the
 * first two tokens as player and server, and rejoins the rest as the command; encode and write do
 * the reverse.
 */
package at.dravonix.proxied_command.core.codec;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.Arrays;

public record Codec(String player, String server, String command) {

    public static Codec decode(String[] args) {
        // With fewer than three tokens there is no command part, so the message is rejected.
        if (args.length < 3) {
            throw new IllegalArgumentException("Invalid message format");
        }
        // For "steve lobby say hi" this gives player steve, server lobby and command "say hi".
        return new Codec(args[0], args[1], String.join(" ", Arrays.copyOfRange(args, 2, args.length)));
    }

    public static Codec decode(String message) {
        String[] args = message.split(" ");
        return decode(args);
    }

    public static Codec decode(byte[] data) {
        return decode(ByteStreams.newDataInput(data).readUTF());
    }

    public String encode() {
        return player + " " + server + " " + command;
    }

    public byte[] write() {
        ByteArrayDataOutput stream = ByteStreams.newDataOutput();
        stream.writeUTF(encode());
        return stream.toByteArray();
    }
}

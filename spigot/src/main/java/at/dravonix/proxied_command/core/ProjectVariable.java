/*
 * Holds shared constants: a metrics id for each server platform and the plugin-message channel
 * names for commands and for messages.
 */
package at.dravonix.proxied_command.core;

public class ProjectVariable {
    public static final int BSTATS_ID_BUKKIT = 33275;
    public static final int BSTATS_ID_VELOCITY = 33276;
    public static final int BSTATS_ID_BUNGEECORD = 33277;

    public static final String CHANNEL = "proxied_command:command";
    public static final String CHANNEL_MESSAGE = "proxied_command:message";




}

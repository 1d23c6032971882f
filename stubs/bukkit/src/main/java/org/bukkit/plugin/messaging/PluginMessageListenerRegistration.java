// Stand-in for the Bukkit server API.
package org.bukkit.plugin.messaging;

public record PluginMessageListenerRegistration(String channel, PluginMessageListener listener) {
}

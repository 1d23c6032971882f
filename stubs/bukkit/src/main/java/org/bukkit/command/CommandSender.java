// Stand-in for the Bukkit server API; an adventure Audience, as on Paper.
package org.bukkit.command;

import java.util.Set;

import net.kyori.adventure.audience.Audience;
import org.bukkit.permissions.PermissionAttachmentInfo;

public interface CommandSender extends Audience {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String name);

    Set<PermissionAttachmentInfo> getEffectivePermissions();
}

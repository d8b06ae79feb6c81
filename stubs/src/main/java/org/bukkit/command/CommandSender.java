// Stand-in of the Paper API (no registry here serves it): the members XiaAPI calls, no more.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    boolean hasPermission(String permission);

    String getName();
}

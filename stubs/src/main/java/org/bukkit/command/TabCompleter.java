// Stand-in of the Paper API (no registry here serves it): the members XiaAPI calls, no more.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}

// Stand-in of the Paper API (no registry here serves it): the members XiaAPI calls, no more.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}

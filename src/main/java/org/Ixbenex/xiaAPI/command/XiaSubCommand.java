/*
 * Holds the fixed settings of one sub-command, which XiaCommand reads for lookup, checks and the
 * help line, while a subclass supplies execute.
 */
package org.Ixbenex.xiaAPI.command;

import org.bukkit.command.CommandSender;

/**
 * A sub-command of a XiaCommand, found by its name or one of its aliases.
 */
public abstract class XiaSubCommand {

    private final String name;
    private final String permission;
    private final boolean playerOnly;
    private final String usage;
    private final String description;
    private final String[] aliases;

    /**
     * With no aliases given the varargs array is empty, and find then matches on the name alone.
     */
    public XiaSubCommand(String name, String permission, boolean playerOnly, String usage, String description, String... aliases) {
        this.name = name;
        this.permission = permission;
        this.playerOnly = playerOnly;
        this.usage = usage;
        this.description = description;
        this.aliases = aliases;
    }

    /**
     * @param args the arguments after the sub-command's name
     */
    public abstract void execute(CommandSender sender, String[] args);

    public String getName() { return name; }
    public String getPermission() { return permission; }
    public boolean isPlayerOnly() { return playerOnly; }
    /**
     * Printed after /name in the help line, so a usage of give <player> under root xia shows as
     * /xia give <player>.
     */
    public String getUsage() { return usage; }
    public String getDescription() { return description; }
    public String[] getAliases() { return aliases; }
}

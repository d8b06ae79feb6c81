/*
 * Routes a root command to sub-commands kept by lower-cased name and added through addSubCommand.
 * onCommand checks the root permission and player-only flag, lists the permitted sub-commands when
 * no argument is given, and otherwise resolves the first argument by name or alias. It then checks
 * that sub-command's own rules before running it with the remaining arguments. Tab completion
 * offers permitted names for the first word only.
 */
package org.Ixbenex.xiaAPI.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.Ixbenex.xiaAPI.utils.TextUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Root command that hands its first argument to a XiaSubCommand.
 */
public class XiaCommand implements CommandExecutor, TabCompleter {

    /**
     * Only used to build the /name text in help lines and in the unknown-sub-command hint;
     * onCommand ignores the label the sender typed.
     */
    private final String name;
    private final String permission;
    private final boolean playerOnly;
    // Kept in the order they were added, which is the order of the help list.
    private final Map<String, XiaSubCommand> subCommands = new LinkedHashMap<>();

    public XiaCommand(String name, String permission, boolean playerOnly) {
        this.name = name;
        this.permission = permission;
        this.playerOnly = playerOnly;
    }

    /**
     * The key is the name lower-cased with Locale.ROOT. Adding a second sub-command with the same
     * name, in any case, replaces the first but keeps its old place in the help order. Aliases are
     * not keys; find scans them instead.
     */
    public void addSubCommand(XiaSubCommand subCommand) {
        subCommands.put(subCommand.getName().toLowerCase(Locale.ROOT), subCommand);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every path returns true, so Bukkit never falls back to the usage text from plugin.yml.
        if (!canUse(sender, permission, playerOnly)) return true;

        if (args.length == 0) {
            for (XiaSubCommand sub : subCommands.values()) {
                if (hasPermission(sender, sub.getPermission())) {
                    TextUtils.sendMessage(sender, "<yellow>/" + name + " " + sub.getUsage() + "</yellow> <gray>- " + sub.getDescription() + "</gray>");
                }
            }
            return true;
        }

        XiaSubCommand sub = find(args[0]);
        if (sub == null) {
            TextUtils.sendMessage(sender, "<red>✖ Bilinmeyen alt komut! Komutlar için: <white>/" + name + "</white></red>");
            return true;
        }
        if (canUse(sender, sub.getPermission(), sub.isPlayerOnly())) {
            // Drops the sub-command's own name: for /x give Ali 5 the sub-command gets [Ali, 5],
            // and for /x give it gets an empty array.
            sub.execute(sender, Arrays.copyOfRange(args, 1, args.length));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length != 1 || !hasPermission(sender, permission)) return completions;
        String typed = args[0].toLowerCase(Locale.ROOT);
        for (XiaSubCommand sub : subCommands.values()) {
            // Matches name prefixes only, so aliases are never offered; an empty first word
            // matches every permitted name.
            if (sub.getName().toLowerCase(Locale.ROOT).startsWith(typed) && hasPermission(sender, sub.getPermission())) {
                completions.add(sub.getName());
            }
        }
        return completions;
    }

    /**
     * Finds a sub-command by its name or an alias, in any case.
     */
    private XiaSubCommand find(String input) {
        // Scans in insertion order, so when one sub-command's alias equals a later one's name, the
        // earlier sub-command wins.
        for (XiaSubCommand sub : subCommands.values()) {
            if (sub.getName().equalsIgnoreCase(input)) return sub;
            for (String alias : sub.getAliases()) {
                if (alias.equalsIgnoreCase(input)) return sub;
            }
        }
        return null;
    }

    /**
     * Checks the permission and the player-only flag, and tells the sender which one failed.
     */
    private static boolean canUse(CommandSender sender, String permission, boolean playerOnly) {
        // Permission is checked first, so a console sender lacking it sees only the permission
        // message, never the player-only one.
        if (!hasPermission(sender, permission)) {
            TextUtils.sendMessage(sender, "<red>✖ Bu komutu kullanmak için yetkiniz yok!</red>");
            return false;
        }
        if (playerOnly && !(sender instanceof Player)) {
            TextUtils.sendMessage(sender, "<red>✖ Bu komut yalnızca oyuncular tarafından kullanılabilir!</red>");
            return false;
        }
        return true;
    }

    // A null or empty permission lets everyone in.
    private static boolean hasPermission(CommandSender sender, String permission) {
        return permission == null || permission.isEmpty() || sender.hasPermission(permission);
    }
}

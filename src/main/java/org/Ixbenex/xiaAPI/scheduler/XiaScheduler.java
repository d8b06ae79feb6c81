/*
 * Wraps the server scheduler for one plugin, here only to cancel its tasks.
 */
package org.Ixbenex.xiaAPI.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Task helper bound to one plugin.
 */
public class XiaScheduler {

    private final JavaPlugin plugin;

    public XiaScheduler(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Cancels every task of this plugin on the server scheduler.
     */
    public void cancelAll() {
        // Cancels every task registered under this plugin, whether delayed or repeating.
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }
}

/*
 * Serves as the main class of every child jar that TestServer.withChild builds, so several
 * plug-ins with different names share it. Each hook appends "name:step" to CALLS before anything
 * that may fail. FAIL_ENABLE and FAIL_RELOAD then make the hook of a named plug-in throw. The
 * child jars carry no classes, so this class comes from the test classpath, and every child and
 * the tests see the same static collections.
 */
package org.Ixbenex.xiaAPI;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;
import org.Ixbenex.xiaAPI.api.XiaPlugin;
import org.Ixbenex.xiaAPI.command.XiaCommand;
import org.Ixbenex.xiaAPI.command.XiaSubCommand;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryDragEvent;

/**
 * The tests' own child plug-in; it records what ran as "name:step".
 */
public class TestChild extends XiaPlugin {

    static final List<String> CALLS = new CopyOnWriteArrayList<>();
    /**
     * Names of plug-ins whose onXiaEnable throws after recording its call. FAIL_RELOAD does the
     * same for onXiaReload.
     */
    static final Set<String> FAIL_ENABLE = ConcurrentHashMap.newKeySet();
    static final Set<String> FAIL_RELOAD = ConcurrentHashMap.newKeySet();

    /**
     * The id the scheduler returned for the delayed task made in onXiaEnable.
     */
    int taskId;

    @Override
    public void onXiaEnable() {
        // Recorded before the failure check, so a plug-in that fails to enable still shows up in
        // CALLS.
        CALLS.add(getName() + ":enable");
        if (FAIL_ENABLE.contains(getName())) throw new IllegalStateException("enable failed");
        XiaCommand command = new XiaCommand(getName().toLowerCase(), null, false);
        command.addSubCommand(new XiaSubCommand("secret", null, true, "secret", "Gizli") {
            @Override
            public void execute(CommandSender sender, String[] args) {
                sender.sendMessage(Component.text("secret ok"));
            }
        });
        // The lower-case name matches the single command withChild declares in plugin.yml.
        registerCommand(getName().toLowerCase(), command);
        // "missing" is not among the commands the child's plugin.yml declares.
        registerCommand("missing", command);
        // Each child records drags under its own name, so a drag event shows whose listeners are
        // registered.
        registerListener(new Listener() {
            @EventHandler
            public void onDrag(InventoryDragEvent event) {
                CALLS.add(getName() + ":drag");
            }
        });
        // 20 × 60 = 1200 ticks, which is one minute at Bukkit's 20 ticks per second.
        taskId = getServer().getScheduler().scheduleSyncDelayedTask(this, () -> CALLS.add("task ran"), 20 * 60);
    }

    @Override
    public void onXiaDisable() {
        CALLS.add(getName() + ":disable");
    }

    @Override
    public void onXiaReload() {
        // The base reload runs first, and the greeting is read after it and recorded as
        // name:reload:greeting.
        super.onXiaReload();
        CALLS.add(getName() + ":reload:" + getXiaConfigManager().getConfig().getString("greeting"));
        // Throws only after recording, like the enable hook.
        if (FAIL_RELOAD.contains(getName())) throw new IllegalStateException("reload failed");
    }
}

// Stand-in of the Paper API (no registry here serves it): delayed tasks on one timer thread, 50 ms a tick.
package org.bukkit.scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private record Task(Plugin plugin, Future<?> future) {
    }

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "Server-Scheduler");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delayTicks) {
        int id = ids.incrementAndGet();
        // Runs on the timer thread after wall-clock time, not on the main thread at a tick, and
        // does not check that the plug-in is enabled.
        tasks.put(id, new Task(plugin, timer.schedule(task, delayTicks * 50, TimeUnit.MILLISECONDS)));
        return id;
    }

    public boolean isQueued(int taskId) {
        Task task = tasks.get(taskId);
        return task != null && !task.future().isDone();
    }

    public void cancelTasks(Plugin plugin) {
        tasks.values().removeIf(task -> {
            if (task.plugin() != plugin) return false;
            task.future().cancel(false);
            return true;
        });
    }
}

/*
 * Estimates ticks per second from the wall time between runs of a task scheduled every 20 ticks.
 * The value is 0.0 until the first run. start must come before stop.
 */
package garsator.components;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class TpsMonitor {

    private BukkitTask task;
    private long lastNanos;
    private double tps;

    public void start(JavaPlugin plugin) {
        lastNanos = System.nanoTime();
        // Every 20 ticks: one second at full speed.
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            long now = System.nanoTime();
            // For example, 20 ticks taking 1.25 s gives 20e9 / 1.25e9 = 16.0. Runs under a second
            // are capped at 20.
            tps = Math.min(20.0, 20e9 / (now - lastNanos));
            lastNanos = now;
        }, 20L, 20L);
    }

    public double getTps() {
        return tps;
    }

    public void stop() {
        task.cancel();
    }
}

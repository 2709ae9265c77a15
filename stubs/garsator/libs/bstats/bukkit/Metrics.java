// Compile-only stand-in.
package garsator.libs.bstats.bukkit;

import garsator.libs.bstats.charts.CustomChart;
import org.bukkit.plugin.Plugin;

public class Metrics {
    /**
     * Does nothing here. The real bStats constructor starts periodic submission of plugin
     * statistics.
     */
    public Metrics(Plugin plugin, int serviceId) { }
    public void addCustomChart(CustomChart chart) { }
}

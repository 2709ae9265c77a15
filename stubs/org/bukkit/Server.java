// Compile-only stand-in.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Only five of Bukkit's Server methods.
 */
public interface Server {
    Collection<? extends Player> getOnlinePlayers();
    int getMaxPlayers();
    Player getPlayer(UUID id);
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
}

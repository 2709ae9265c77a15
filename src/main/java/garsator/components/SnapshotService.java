/*
 * Builds a ServerSnapshot from live state. It takes the TPS estimate, the slot limit, each online
 * player's UUID and name, and the number of stored blocks.
 */
package garsator.components;

import java.util.List;

import garsator.data.ServerSnapshot;
import garsator.data.ServerSnapshot.OnlinePlayer;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public final class SnapshotService {

    private final Server server;
    private final KickBlockRepository kickBlockRepository;
    private final TpsMonitor tpsMonitor;

    public SnapshotService(JavaPlugin plugin, KickBlockRepository kickBlockRepository, TpsMonitor tpsMonitor) {
        this.server = plugin.getServer();
        this.kickBlockRepository = kickBlockRepository;
        this.tpsMonitor = tpsMonitor;
    }

    public ServerSnapshot collect() {
        // toList gives an unmodifiable list, so the snapshot cannot be changed through it.
        List<OnlinePlayer> players = server.getOnlinePlayers().stream()
                .map(player -> new OnlinePlayer(player.getUniqueId(), player.getName()))
                .toList();
        return new ServerSnapshot(tpsMonitor.getTps(), server.getMaxPlayers(), players, kickBlockRepository.countBlocked());
    }
}

/*
 * Applies actions from the remote feed to players and enforces stored blocks at login. execute
 * dispatches each action on its type string. "block" saves the reason through the repository and
 * then kicks, "kick" only kicks, and "unblock" deletes the record. Any other type is logged and
 * skipped. As a Listener, onPreLogin refuses any joining player whose UUID has a stored reason and
 * shows that reason.
 */
package garsator.components;

import java.util.List;
import java.util.logging.Logger;

import garsator.data.PluginAction;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginActionExecutor implements Listener {

    private final JavaPlugin plugin;
    private final KickBlockRepository kickBlockRepository;
    private final Logger logger;

    public PluginActionExecutor(JavaPlugin plugin, KickBlockRepository kickBlockRepository, Logger logger) {
        this.plugin = plugin;
        this.kickBlockRepository = kickBlockRepository;
        this.logger = logger;
    }

    public void execute(List<PluginAction> actions) {
        for (PluginAction action : actions) {
            switch (action.type()) {
                case "block" -> {
                    kickBlockRepository.block(action.playerId(), action.reason());
                    // Kicking reaches only online players. A blocked player who is offline is
                    // stopped at the next login by onPreLogin.
                    kick(action);
                }
                case "kick" -> kick(action);
                case "unblock" -> kickBlockRepository.unblock(action.playerId());
                default -> logger.warning("Unknown action type: " + action.type());
            }
        }
    }

    private void kick(PluginAction action) {
        // getPlayer gives null when the player is not online, and that case is skipped.
        Player player = plugin.getServer().getPlayer(action.playerId());
        if (player != null) {
            player.kickPlayer(action.reason());
        }
    }

    @EventHandler
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        // This event fires off the main thread. The lookup is a single-key read on the
        // repository's Properties map.
        String reason = kickBlockRepository.getBlockReason(event.getUniqueId());
        if (reason != null) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, reason);
        }
    }
}

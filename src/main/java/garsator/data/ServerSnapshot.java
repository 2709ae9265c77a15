/*
 * The state that SnapshotHttpClient posts as JSON and that the status command summarizes.
 */
package garsator.data;

import java.util.List;
import java.util.UUID;

public record ServerSnapshot(double tps, int maxPlayers, List<OnlinePlayer> players, long blockedPlayers) {

    public record OnlinePlayer(UUID id, String name) {
    }
}

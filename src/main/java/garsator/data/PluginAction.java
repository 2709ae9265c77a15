/*
 * One instruction from the action feed: its kind, target player and message.
 */
package garsator.data;

import java.util.UUID;

public record PluginAction(String type, UUID playerId, String reason) {
}

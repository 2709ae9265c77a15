// Compile-only stand-in.
package org.bukkit.event.player;

import java.util.UUID;

public class AsyncPlayerPreLoginEvent {
    public enum Result { ALLOWED, KICK_BANNED }

    public UUID getUniqueId() { return null; }
    /**
     * This records nothing here. In Bukkit it sets the login result and the kick message.
     */
    public void disallow(Result result, String message) { }
}

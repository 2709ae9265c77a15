// Compile-only stand-in.
package org.bukkit.configuration.file;

public abstract class FileConfiguration {
    /**
     * These return null and 0 here and ignore def. Bukkit returns def for a missing path.
     */
    public String getString(String path, String def) { return null; }
    public long getLong(String path, long def) { return 0; }
}

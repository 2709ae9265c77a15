// Compile-only stand-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    public void onEnable() { }
    public void onDisable() { }
    /**
     * Every getter here returns null. Bukkit's JavaPlugin returns the live server, data folder,
     * logger and config.
     */
    public Server getServer() { return null; }
    public File getDataFolder() { return null; }
    public Logger getLogger() { return null; }
    public InputStream getResource(String filename) { return null; }
    public FileConfiguration getConfig() { return null; }
    /**
     * Does nothing here. Bukkit copies the bundled config.yml into the data folder when it is
     * absent.
     */
    public void saveDefaultConfig() { }
    public PluginCommand getCommand(String name) { return null; }
}

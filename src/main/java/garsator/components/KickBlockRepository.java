/*
 * Keeps this plugin's instance id and the block reason for each blocked player in one Properties
 * map. The map is loaded once from data.properties in the given folder, and each change rewrites
 * the whole file. Keys are "instance-id" and "block." followed by the player's UUID, and each
 * block key's value is the reason. If reading fails at construction, the error is only logged and
 * the map starts empty, so the next write stores just what is in memory.
 */
package garsator.components;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Logger;

public final class KickBlockRepository {

    private static final String INSTANCE_ID = "instance-id";
    private static final String BLOCK_PREFIX = "block.";

    private final Properties properties = new Properties();
    private final File file;
    private final Logger logger;

    public KickBlockRepository(File dataFolder, Logger logger) {
        this.file = new File(dataFolder, "data.properties");
        this.logger = logger;
        if (file.exists()) {
            try (FileInputStream inputStream = new FileInputStream(file)) {
                properties.load(inputStream);
            } catch (IOException exception) {
                logger.warning(file + ": " + exception);
            }
        }
    }

    public String getOrCreateInstanceId() {
        // putIfAbsent returns null only when no id was stored, so the file is written only the
        // first time an id is made. Later calls return the saved id.
        if (properties.putIfAbsent(INSTANCE_ID, UUID.randomUUID().toString()) == null) {
            close();
        }
        return properties.getProperty(INSTANCE_ID);
    }

    public void block(UUID playerId, String reason) {
        properties.setProperty(BLOCK_PREFIX + playerId, reason);
        close();
    }

    public void unblock(UUID playerId) {
        properties.remove(BLOCK_PREFIX + playerId);
        close();
    }

    public String getBlockReason(UUID playerId) {
        return properties.getProperty(BLOCK_PREFIX + playerId);
    }

    public long countBlocked() {
        // stringPropertyNames yields only keys whose key and value are both Strings. For example,
        // one instance id plus two block entries gives 2.
        return properties.stringPropertyNames().stream().filter(key -> key.startsWith(BLOCK_PREFIX)).count();
    }

    /**
     * Despite its name, this only saves the map to the file, and the repository stays usable
     * afterwards. block and unblock call it after every change.
     */
    public void close() {
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            properties.store(outputStream, null);
        } catch (IOException exception) {
            logger.warning(file + ": " + exception);
        }
    }
}

/*
 * Runs as a Bukkit plugin that, on enable, reads bundled build metadata and config, builds the
 * shared components and schedules two repeating main-thread timers. One timer collects a server
 * snapshot and posts it from an async task. The other polls the actions endpoint from an async
 * task and hands any returned actions back to the main thread. The build edition decides whether
 * the API base URL comes from config (selfhost) or from the build metadata. onEnable creates every
 * component before the timers start, and onDisable cancels the timers before stopping the TPS
 * monitor and closing the repository.
 */
package garsator;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import garsator.components.KickBlockRepository;
import garsator.components.PluginActionExecutor;
import garsator.components.SnapshotCommand;
import garsator.components.SnapshotHttpClient;
import garsator.components.SnapshotService;
import garsator.components.TpsMonitor;
import garsator.data.PluginAction;
import garsator.data.ServerSnapshot;
import garsator.libs.bstats.bukkit.Metrics;
import garsator.libs.bstats.charts.SimplePie;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class DataerMC extends JavaPlugin {

    private static final String SELFHOST_EDITION = "selfhost";
    private static final String DEFAULT_SELFHOST_BASE_URL = "http://localhost:8080";
    private static final String DEFAULT_CLOUD_BASE_URL = "https://api.cloud-service.example";

    private SnapshotService snapshotService;
    private SnapshotHttpClient httpClient;
    private BukkitTask snapshotTask;
    private BukkitTask actionTask;
    private PluginActionExecutor actionExecutor;
    private KickBlockRepository kickBlockRepository;
    private TpsMonitor tpsMonitor;
    private Metrics metrics;

    /**
     * Set while an action poll is in progress; the main-thread timer and the async poll task share
     * it, so it has to be atomic.
     */
    private final AtomicBoolean pollingActions = new AtomicBoolean(false);

    @Override
    public void onEnable() {
        saveDefaultConfig();
        warnIfVaultMissing();
        BuildInfo buildInfo = loadBuildInfo();
        startMetrics(buildInfo);

        // Only the selfhost edition lets config override the base URL; any other edition string
        // uses the URL from build metadata.
        String baseUrl = buildInfo.selfhost()
                ? getConfig().getString("api.base-url", DEFAULT_SELFHOST_BASE_URL)
                : buildInfo.cloudBaseUrl();
        String endpoint = getConfig().getString("api.snapshot-endpoint", "/api/plugin/snapshot");
        String actionsEndpoint = getConfig().getString("api.actions-endpoint", "/api/plugin/actions");
        String token = getConfig().getString("api.token", "");
        // Seconds are clamped to at least 1, then turned into ticks at 20 per second: 0 or -3
        // becomes 20 ticks, and the default 5 becomes 100.
        long intervalTicks = Math.max(1L, getConfig().getLong("snapshot.interval-seconds", 5L)) * 20L;
        long actionIntervalTicks = Math.max(1L, getConfig().getLong("actions.interval-seconds", 1L)) * 20L;

        kickBlockRepository = new KickBlockRepository(getDataFolder(), getLogger());
        // The instance id is read before the HTTP client is built because the client's constructor
        // takes it.
        String instanceId = kickBlockRepository.getOrCreateInstanceId();
        tpsMonitor = new TpsMonitor();
        tpsMonitor.start(this);
        snapshotService = new SnapshotService(this, kickBlockRepository, tpsMonitor);
        httpClient = new SnapshotHttpClient(baseUrl, endpoint, actionsEndpoint, token, instanceId, getLogger());
        actionExecutor = new PluginActionExecutor(this, kickBlockRepository, getLogger());
        // The executor is also registered as an event listener, so it reacts to server events as
        // well as to the action lists passed to execute.
        getServer().getPluginManager().registerEvents(actionExecutor, this);
        registerCommands();

        // Both timers start with zero delay, so the first snapshot and the first poll run on the
        // first tick after enabling.
        snapshotTask = getServer().getScheduler().runTaskTimer(this, this::sendSnapshot, 0L, intervalTicks);
        actionTask = getServer().getScheduler().runTaskTimer(this, this::pollActions, 0L, actionIntervalTicks);
        getLogger().info("DataerMC " + buildInfo.edition() + " edition enabled. Snapshot interval: " + (intervalTicks / 20L)
                + " seconds. Actions interval: " + (actionIntervalTicks / 20L) + " seconds.");

        // An empty token only triggers a warning; the timers are already scheduled and run anyway.
        if (token == null || token.isBlank()) {
            getLogger().warning("api.token is empty. Create a server in the DataerMC dashboard and paste the plugin token into config.yml.");
        }
    }

    @Override
    public void onDisable() {
        // The timers are cancelled first so no new snapshot or poll is started while the monitor
        // and repository shut down; nulling each field makes a repeated call skip that step.
        if (snapshotTask != null) {
            snapshotTask.cancel();
            snapshotTask = null;
        }
        if (actionTask != null) {
            actionTask.cancel();
            actionTask = null;
        }
        if (tpsMonitor != null) {
            tpsMonitor.stop();
            tpsMonitor = null;
        }
        if (kickBlockRepository != null) {
            kickBlockRepository.close();
            kickBlockRepository = null;
        }
        getLogger().info("DataerMC disabled.");
    }

    private void sendSnapshot() {
        // Collection runs on the main thread, where the timer calls it; only the network post
        // moves to an async task, which receives the finished snapshot object.
        ServerSnapshot snapshot = snapshotService.collect();
        getServer().getScheduler().runTaskAsynchronously(this, () -> httpClient.postSnapshot(snapshot));
    }

    private void pollActions() {
        // Skip this tick if a previous poll is still in flight.
        if (!pollingActions.compareAndSet(false, true)) {
            return;
        }
        getServer().getScheduler().runTaskAsynchronously(this, () -> {
            try {
                List<PluginAction> actions = httpClient.getActions();
                if (actions.isEmpty()) return;
                // Actions run back on the main thread through runTask. The finally block clears
                // the flag as soon as this task is scheduled, so the next poll can start before
                // this batch has executed.
                getServer().getScheduler().runTask(this, () -> actionExecutor.execute(actions));
            } finally {
                // Clearing in finally keeps a failed request from blocking every later poll; the
                // early return for an empty list also passes through here.
                pollingActions.set(false);
            }
        });
    }

    private void warnIfVaultMissing() {
        // When the plugin is absent this only logs; enabling continues either way.
        if (getServer().getPluginManager().getPlugin("Vault") != null) {
            return;
        }
        getLogger().severe("Vault plugin not found. Please install Vault if you want DataerMC to read economy or permission-group data.");
        getLogger().severe("DataerMC will continue sending basic server and player snapshots.");
    }

    private void registerCommands() {
        PluginCommand command = getCommand("dataermc");
        // If plugin.yml lacks the command, the plugin keeps running without it.
        if (command == null) {
            getLogger().severe("Command /dataermc is missing from plugin.yml.");
            return;
        }
        // One SnapshotCommand object serves as both executor and tab completer.
        SnapshotCommand snapshotCommand = new SnapshotCommand(snapshotService);
        command.setExecutor(snapshotCommand);
        command.setTabCompleter(snapshotCommand);
    }

    private void startMetrics(BuildInfo buildInfo) {
        int pluginId = 0;
        metrics = new Metrics(this, pluginId);
        metrics.addCustomChart(new SimplePie("edition", buildInfo::edition));
    }

    private BuildInfo loadBuildInfo() {
        Properties properties = new Properties();
        // getResource yields null when the properties file is not bundled; the defaults below then
        // apply, just as after a read error.
        try (InputStream inputStream = getResource("dataermc-build.properties")) {
            if (inputStream != null) {
                properties.load(inputStream);
            }
        } catch (IOException exception) {
            getLogger().warning("Could not read DataerMC build metadata. Falling back to selfhost edition.");
        }
        // Trimming and lower-casing lets a value such as " SelfHost " still match the selfhost
        // constant.
        String edition = properties.getProperty("edition", SELFHOST_EDITION).trim().toLowerCase();
        String cloudBaseUrl = properties.getProperty("cloudBaseUrl", DEFAULT_CLOUD_BASE_URL).trim();
        // A property that is present but blank falls back to the default as well.
        if (cloudBaseUrl.isBlank()) {
            cloudBaseUrl = DEFAULT_CLOUD_BASE_URL;
        }
        return new BuildInfo(edition, cloudBaseUrl);
    }

    private record BuildInfo(String edition, String cloudBaseUrl) {
        private boolean selfhost() {
            return SELFHOST_EDITION.equals(edition);
        }
    }
}

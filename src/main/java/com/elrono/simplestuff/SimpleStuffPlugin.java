/*
 * Boots the plugin: on enable it builds the shared configuration, database and feature managers,
 * binds each command name to its executor and tab completer, and registers one event listener that
 * receives several of the same manager and command objects. Each manager is created once and
 * passed by reference, so commands, the listener and reload() all act on the same state. Some
 * commands read managers back through the getters while they are being constructed, so those
 * managers must already exist. onDisable closes the database, and reload() re-reads the
 * configuration file first and then refreshes the managers that depend on it.
 */
package com.elrono.simplestuff;

import com.elrono.simplestuff.commands.BackCommand;
import com.elrono.simplestuff.commands.EnderChestCommand;
import com.elrono.simplestuff.commands.FeedCommand;
import com.elrono.simplestuff.commands.FlyCommand;
import com.elrono.simplestuff.commands.GodCommand;
import com.elrono.simplestuff.commands.HealCommand;
import com.elrono.simplestuff.commands.HomeCommand;
import com.elrono.simplestuff.commands.InvseeCommand;
import com.elrono.simplestuff.commands.MuteCommand;
import com.elrono.simplestuff.commands.PlayerTabCompleter;
import com.elrono.simplestuff.commands.RepairCommand;
import com.elrono.simplestuff.commands.RtpCommand;
import com.elrono.simplestuff.commands.SimpleStuffCommand;
import com.elrono.simplestuff.commands.SpawnCommand;
import com.elrono.simplestuff.commands.TpaCommand;
import com.elrono.simplestuff.commands.UnmuteCommand;
import com.elrono.simplestuff.config.ConfigManager;
import com.elrono.simplestuff.db.DatabaseManager;
import com.elrono.simplestuff.listener.PlayerListener;
import com.elrono.simplestuff.manager.BackManager;
import com.elrono.simplestuff.manager.CombatLogManager;
import com.elrono.simplestuff.manager.HomeImportManager;
import com.elrono.simplestuff.manager.HomeManager;
import com.elrono.simplestuff.manager.MuteManager;
import com.elrono.simplestuff.manager.RtpManager;
import com.elrono.simplestuff.manager.TpaManager;

import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

public final class SimpleStuffPlugin extends JavaPlugin {

    /**
     * Set in onEnable and returned by getInstance; it is null until the plugin has been enabled.
     */
    private static SimpleStuffPlugin instance;
    private ConfigManager configManager;
    private DatabaseManager databaseManager;
    private HomeManager homeManager;
    private RtpManager rtpManager;
    private TpaManager tpaManager;
    private BackManager backManager;
    private CombatLogManager combatLogManager;
    private HomeImportManager homeImportManager;
    private MuteManager muteManager;

    @Override
    public void onEnable() {
        // Assigned before anything else is built, so getInstance already returns this plugin while
        // the managers and commands below are constructed; saveDefaultConfig then runs before
        // ConfigManager so a config file exists on first start, and it leaves an existing file
        // untouched.
        instance = this;

        // Save default config
        saveDefaultConfig();

        // Initialize configuration manager
        configManager = new ConfigManager(this);

        // Initialize database
        databaseManager = new DatabaseManager(this);

        // Initialize managers
        homeManager = new HomeManager(this, databaseManager);
        // Every manager is created before any command, because RtpCommand and SpawnCommand fetch
        // the combat log manager from this plugin in their constructors; moving these lines below
        // the commands would hand those commands null.
        rtpManager = new RtpManager(this, configManager);
        tpaManager = new TpaManager(this, configManager);
        backManager = new BackManager(this, configManager);
        combatLogManager = new CombatLogManager(this, configManager);
        homeImportManager = new HomeImportManager(this, configManager, databaseManager);
        // The mute manager takes no plugin or config, and the same instance goes to both mute
        // commands and to the listener, so a mute recorded through one is seen by the others.
        muteManager = new MuteManager();

        // Runs after the import manager is constructed and before the listener that also receives
        // it is registered.
        homeImportManager.onEnable();

        // Register commands
        RtpCommand rtpCommand = new RtpCommand(this, rtpManager);
        // The same HomeCommand object is bound to four command names below, as TpaCommand is, so
        // any state either keeps is shared across those names.
        HomeCommand homeCommand = new HomeCommand(this, homeManager);
        TpaCommand tpaCommand = new TpaCommand(this, tpaManager);
        SimpleStuffCommand simpleStuffCommand = new SimpleStuffCommand(this);
        PlayerTabCompleter playerTabCompleter = new PlayerTabCompleter();
        BackCommand backCommand = new BackCommand(this, backManager);
        SpawnCommand spawnCommand = new SpawnCommand(this, configManager);
        FlyCommand flyCommand = new FlyCommand();
        FeedCommand feedCommand = new FeedCommand();
        HealCommand healCommand = new HealCommand();
        RepairCommand repairCommand = new RepairCommand();
        EnderChestCommand enderChestCommand = new EnderChestCommand();
        // Kept in a local so the very instance that toggles god mode can be handed to
        // PlayerListener at the end of onEnable and both see one set of players.
        GodCommand godCommand = new GodCommand();
        InvseeCommand invseeCommand = new InvseeCommand();
        MuteCommand muteCommand = new MuteCommand(muteManager);
        UnmuteCommand unmuteCommand = new UnmuteCommand(muteManager);

        // Each name must be declared in the plugin's command descriptor, because getCommand
        // returns null for an unknown name and the chained call would then throw, aborting the
        // rest of onEnable.
        getCommand("rtp").setExecutor(rtpCommand);
        getCommand("sethome").setExecutor(homeCommand);
        getCommand("home").setExecutor(homeCommand);
        getCommand("delhome").setExecutor(homeCommand);
        getCommand("homes").setExecutor(homeCommand);
        getCommand("tpa").setExecutor(tpaCommand);
        getCommand("tpahere").setExecutor(tpaCommand);
        getCommand("tpaccept").setExecutor(tpaCommand);
        getCommand("tpadecline").setExecutor(tpaCommand);
        getCommand("back").setExecutor(backCommand);
        getCommand("spawn").setExecutor(spawnCommand);
        getCommand("fly").setExecutor(flyCommand);
        getCommand("feed").setExecutor(feedCommand);
        getCommand("heal").setExecutor(healCommand);
        getCommand("repair").setExecutor(repairCommand);
        getCommand("enderchest").setExecutor(enderChestCommand);
        getCommand("god").setExecutor(godCommand);
        getCommand("invsee").setExecutor(invseeCommand);
        getCommand("mute").setExecutor(muteCommand);
        getCommand("unmute").setExecutor(unmuteCommand);
        getCommand("simplestuff").setExecutor(simpleStuffCommand);

        // Set tab completers
        getCommand("rtp").setTabCompleter(rtpCommand);
        getCommand("sethome").setTabCompleter(homeCommand);
        getCommand("home").setTabCompleter(homeCommand);
        getCommand("delhome").setTabCompleter(homeCommand);
        getCommand("homes").setTabCompleter(homeCommand);
        // The four teleport-request commands complete with the shared player completer rather than
        // with TpaCommand itself.
        getCommand("tpa").setTabCompleter(playerTabCompleter);
        getCommand("tpahere").setTabCompleter(playerTabCompleter);
        getCommand("tpaccept").setTabCompleter(playerTabCompleter);
        getCommand("tpadecline").setTabCompleter(playerTabCompleter);
        getCommand("repair").setTabCompleter(repairCommand);
        getCommand("enderchest").setTabCompleter(enderChestCommand);
        getCommand("invsee").setTabCompleter(invseeCommand);
        getCommand("mute").setTabCompleter(muteCommand);
        getCommand("unmute").setTabCompleter(unmuteCommand);
        getCommand("simplestuff").setTabCompleter(simpleStuffCommand);

        // Register event listeners
        getServer().getPluginManager().registerEvents(new PlayerListener(this, backManager, combatLogManager, homeImportManager, godCommand, muteManager), this);

        getLogger().log(Level.INFO, "SimpleStuff v" + getPluginMeta().getVersion() + " enabled. Made by ExampleDev.");
    }

    @Override
    public void onDisable() {
        // Null when onEnable stopped before the database manager was created, so the guard avoids
        // a second error during shutdown.
        if (databaseManager != null) {
            databaseManager.close();
        }

        getLogger().log(Level.INFO, "SimpleStuff disabled.");
    }

    /**
     * Reloads the plugin configuration.
     */
    public void reload() {
        // Order matters: reloadConfig re-reads the file first, so configManager.reload and then
        // each manager pick up the new values rather than the old ones.
        reloadConfig();
        configManager.reload();
        databaseManager.reload();
        homeManager.reload();
        rtpManager.reload();
        tpaManager.reload();
        backManager.reload();
        // The combat log manager is cleared instead of reloaded; the home import and mute managers
        // and the god-mode set are not touched by reload.
        combatLogManager.clear();

        getLogger().log(Level.INFO, "SimpleStuff reloaded.");
    }

    /**
     * Gets the plugin instance.
     *
     * @return The plugin instance
     */
    public static SimpleStuffPlugin getInstance() {
        return instance;
    }

    /**
     * Gets the configuration manager.
     *
     * @return The configuration manager
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * Gets the database manager.
     *
     * @return The database manager
     */
    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    /**
     * Gets the home manager.
     *
     * @return The home manager
     */
    public HomeManager getHomeManager() {
        return homeManager;
    }

    /**
     * Gets the RTP manager.
     *
     * @return The RTP manager
     */
    public RtpManager getRtpManager() {
        return rtpManager;
    }

    /**
     * Gets the TPA manager.
     *
     * @return The TPA manager
     */
    public TpaManager getTpaManager() {
        return tpaManager;
    }

    /**
     * Gets the Back manager.
     *
     * @return The Back manager
     */
    public BackManager getBackManager() {
        return backManager;
    }

    /**
     * Gets the Combat Log manager.
     *
     * @return The Combat Log manager
     */
    public CombatLogManager getCombatLogManager() {
        return combatLogManager;
    }

    /**
     * Gets the Home Import manager.
     *
     * @return The Home Import manager
     */
    public HomeImportManager getHomeImportManager() {
        return homeImportManager;
    }

    /**
     * Gets the Mute manager.
     *
     * @return The Mute manager
     */
    public MuteManager getMuteManager() {
        return muteManager;
    }
}

/*
 * Acts as the core plugin that other plugins build on through XiaPlugin. On enable it creates the
 * logger, scheduler, config and language managers, then tries to start the database and Redis,
 * registers the menu listener and the xiaapi command, and only then sets the static ready flag.
 * Child plugins check isReady before calling registerChildPlugin, and reloadAll later walks that
 * registry to refresh each child. Services live in a map keyed by class, so there is one provider
 * per service class. On disable it stops the scheduler, the Redis messenger, the Redis manager and
 * the database, then clears both registries and the static instance.
 */
package org.Ixbenex.xiaAPI;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.Ixbenex.xiaAPI.api.IXiaService;
import org.Ixbenex.xiaAPI.api.XiaPlugin;
import org.Ixbenex.xiaAPI.command.XiaAPICommand;
import org.Ixbenex.xiaAPI.config.ConfigManager;
import org.Ixbenex.xiaAPI.config.LanguageManager;
import org.Ixbenex.xiaAPI.database.DatabaseConfig;
import org.Ixbenex.xiaAPI.database.DatabaseManager;
import org.Ixbenex.xiaAPI.database.redis.RedisConfig;
import org.Ixbenex.xiaAPI.database.redis.RedisManager;
import org.Ixbenex.xiaAPI.database.redis.RedisMessenger;
import org.Ixbenex.xiaAPI.menu.MenuListener;
import org.Ixbenex.xiaAPI.scheduler.XiaScheduler;
import org.Ixbenex.xiaAPI.utils.LoggerUtils;
import org.Ixbenex.xiaAPI.utils.TextUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class XiaAPI extends JavaPlugin {

    private static XiaAPI instance;
    /**
     * Volatile, so a child reading isReady sees the write made at the end of onEnable; it becomes
     * true once every subsystem has been tried, even if the database or Redis step failed.
     */
    private static volatile boolean ready = false;

    private LoggerUtils xiaLogger;
    private ConfigManager configManager;
    private LanguageManager languageManager;
    private XiaScheduler xiaScheduler;
    
    // Veri Tabanı & Redis Yöneticileri
    private DatabaseManager databaseManager;
    private RedisManager redisManager;
    /**
     * Stays null unless Redis is enabled and connect succeeded, so callers of getRedisMessenger
     * must handle null.
     */
    private RedisMessenger redisMessenger;

    /**
     * Keyed by plugin name, so a second plugin with the same name replaces the first;
     * ConcurrentHashMap lets reloadAll iterate while entries are added or removed without
     * ConcurrentModificationException.
     */
    private final Map<String, XiaPlugin> loadedPlugins = new ConcurrentHashMap<>();
    /**
     * One provider per service class; registering the same class again replaces the earlier
     * provider.
     */
    private final Map<Class<? extends IXiaService>, IXiaService> services = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        // Assigned first so that code run during the rest of enable can already reach this plugin
        // through getInstance.
        instance = this;
        this.xiaLogger = new LoggerUtils("API", getLogger());
        this.xiaScheduler = new XiaScheduler(this);

        printBanner();

        // 1. Ayarlar ve Diller yüklenir
        this.configManager = new ConfigManager(this);
        configManager.getConfig(); // config.yml'nin oluşmasını garanti et.
        this.languageManager = new LanguageManager(this, configManager);
        this.languageManager.initialize();

        // 2. Veri Tabanı Tabanını Başlat
        try {
            // A database failure is caught and logged so Redis, the listener and the command still
            // start; databaseManager may then be unconnected, or null if it failed before
            // assignment.
            DatabaseConfig dbConfig = DatabaseConfig.fromConfig(configManager.getConfig().getConfigurationSection("database"));
            this.databaseManager = new DatabaseManager(this, dbConfig, xiaLogger);
            this.databaseManager.connect();
        } catch (Exception e) {
            xiaLogger.error("Veritabanı başlatılırken hata oluştu: " + e.getMessage(), e);
        }

        // 3. Redis Messenger ve Manager Başlat
        try {
            RedisConfig redisConfig = RedisConfig.fromConfig(configManager.getConfig().getConfigurationSection("redis"));
            this.redisManager = new RedisManager(redisConfig, xiaLogger);
            // connect is attempted only when Redis is enabled; if connect returns false,
            // redisManager is kept but no messenger is created, and onDisable still closes the
            // manager.
            if (redisConfig.isEnabled() && redisManager.connect()) {
                this.redisMessenger = new RedisMessenger(redisManager, xiaLogger);
                this.redisMessenger.start();
            }
        } catch (Exception e) {
            xiaLogger.error("Redis başlatılırken hata oluştu: " + e.getMessage(), e);
        }

        // 4. Core Listener ve Orkestratör Komutları
        getServer().getPluginManager().registerEvents(new MenuListener(xiaLogger), this);

        // getCommand returns null when xiaapi is not declared in plugin.yml, and the command is
        // then skipped without a message.
        PluginCommand cmd = getCommand("xiaapi");
        if (cmd != null) {
            XiaAPICommand apiCmd = new XiaAPICommand(this);
            cmd.setExecutor(apiCmd);
            cmd.setTabCompleter(apiCmd);
        }

        ready = true;
        xiaLogger.success("XiaAPI çekirdeği tamamen hazır ve diğer eklentileri bekliyor!");
    }

    @Override
    public void onDisable() {
        // Cleared first so isReady reports false to children that check during shutdown.
        ready = false;
        xiaLogger.warn("XiaAPI kapatılıyor, alt sistemler temizleniyor...");

        // Each null check covers a subsystem that was never created or whose setup threw during
        // onEnable.
        if (xiaScheduler != null) xiaScheduler.cancelAll();
        if (redisMessenger != null) redisMessenger.shutdown();
        if (redisManager != null) redisManager.close();
        if (databaseManager != null) databaseManager.close();

        loadedPlugins.clear();
        services.clear();
        // Once this is null, children disabled afterwards get null from getInstance and skip
        // unregistering.
        instance = null;
        xiaLogger.info("XiaAPI güvenle kapatıldı.");
    }

    /**
     * Başarılı bir şekilde entegre olan eklentinin dahili kaydını sağlar.
     */
    public void registerChildPlugin(XiaPlugin plugin) {
        // Null is ignored; an existing entry with the same name is overwritten.
        if (plugin != null) {
            loadedPlugins.put(plugin.getName(), plugin);
            xiaLogger.info("<gradient:#38ef7d:#11998e>[Bağlandı]</gradient> Alt eklenti entegre edildi: <white>{0}</white>", plugin.getName());
        }
    }

    public void unregisterChildPlugin(XiaPlugin plugin) {
        if (plugin != null) {
            loadedPlugins.remove(plugin.getName());
            xiaLogger.info("<yellow>[Ayrıldı]</yellow> Alt eklenti kaydı silindi: <white>{0}</white>", plugin.getName());
        }
    }

    public <T extends IXiaService> void registerService(Class<T> serviceClass, T provider) {
        // ConcurrentHashMap rejects null keys and values, so a null class or provider throws
        // NullPointerException here.
        services.put(serviceClass, provider);
        xiaLogger.info("Yeni servis sağlayıcı kaydedildi: <aqua>{0}</aqua>", serviceClass.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    public <T extends IXiaService> T getService(Class<T> serviceClass) {
        // The cast holds because registerService ties the key class T to a provider of type T;
        // returns null when nothing is registered for the class.
        return (T) services.get(serviceClass);
    }

    /**
     * Uygulamayı yeniden başlatmadan tüm kurucu eklentileri ve çekirdek dosyalarını yeniler.
     */
    public void reloadAll() {
        // The core config and language files reload before any child, so children reload against
        // fresh core settings.
        if (configManager != null) {
            configManager.reloadAll();
        }
        if (languageManager != null) {
            languageManager.initialize();
        }
        
        // Alt eklentilere reload komutu gönder
        for (XiaPlugin plugin : loadedPlugins.values()) {
            // An exception from one child is logged and the loop continues with the remaining
            // children.
            try {
                plugin.onXiaReload();
            } catch (Exception e) {
                xiaLogger.error(plugin.getName() + " yenilenirken hata oluştu: " + e.getMessage(), e);
            }
        }
    }

    private void printBanner() {
        // The version is filled in through formatted, and the \s escapes keep trailing spaces that
        // a text block would otherwise strip.
        Bukkit.getConsoleSender().sendMessage(TextUtils.parse("""

                <gradient:#38ef7d:#11998e> __  __ ___    _        _   ___ ___\s
                 \\ \\/ /|_ _|  /_\\      /_\\ | _ \\_ _|
                  >  <  | |  / _ \\    / _ \\|  _/| |\s
                 /_/\\_\\|___|/_/ \\_\\  /_/ \\_\\_| |___|
                </gradient><gold>★ Xia Ecosystem Core v%s (Ready for Java 25 & Paper 26.2)</gold>
                """.formatted(getDescription().getVersion())));
    }

    // --- Erişimciler (Getters) ---
    public static XiaAPI getInstance() { return instance; }
    /**
     * Needs both the flag and a non-null instance, so it is false before onEnable finishes and
     * after onDisable.
     */
    public static boolean isReady() { return ready && instance != null; }
    public LoggerUtils getXiaLogger() { return xiaLogger; }
    public ConfigManager getConfigManager() { return configManager; }
    public LanguageManager getLanguageManager() { return languageManager; }
    public XiaScheduler getXiaScheduler() { return xiaScheduler; }
    public DatabaseManager getDatabaseManager() { return databaseManager; }
    public RedisManager getRedisManager() { return redisManager; }
    public RedisMessenger getRedisMessenger() { return redisMessenger; }
    /**
     * Read-only view over the live map: it shows later registrations, but callers cannot change
     * it.
     */
    public Map<String, XiaPlugin> getLoadedPlugins() { return Collections.unmodifiableMap(loadedPlugins); }
}

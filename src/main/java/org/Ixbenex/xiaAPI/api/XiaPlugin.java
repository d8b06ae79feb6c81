/*
 * Base class that dependent plugins extend. Its final onEnable checks that the core plugin is
 * present, enabled, of the core type and ready; otherwise it prints an error block and disables
 * itself. On success it builds its own logger, config, language manager and scheduler, registers
 * with the core, marks itself initialized, then runs the subclass's onXiaEnable, disabling the
 * plugin if that throws. onDisable does work only when initialized: it calls onXiaDisable, cancels
 * scheduled tasks and unregisters from the core. Helper methods bind listeners and commands to
 * this plugin and send messages through the language manager.
 */
package org.Ixbenex.xiaAPI.api;

import net.kyori.adventure.text.Component;

import org.Ixbenex.xiaAPI.XiaAPI;
import org.Ixbenex.xiaAPI.command.XiaCommand;
import org.Ixbenex.xiaAPI.config.ConfigManager;
import org.Ixbenex.xiaAPI.config.LanguageManager;
import org.Ixbenex.xiaAPI.scheduler.XiaScheduler;
import org.Ixbenex.xiaAPI.utils.LoggerUtils;
import org.Ixbenex.xiaAPI.utils.TextUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Xia ekosistemindeki tüm eklentilerin extend etmesi gereken ana sınıf.
 * Zaman, rutinleri ve bağımlılık doğrulama işlemlerini otonom yönetir.
 */
public abstract class XiaPlugin extends JavaPlugin {

    protected LoggerUtils xiaLogger;
    protected ConfigManager xiaConfigManager;
    protected LanguageManager xiaLanguageManager;
    protected XiaScheduler xiaScheduler;

    /**
     * Guards onDisable so a plugin that was disabled by the dependency check, before any field was
     * built, never touches the null logger.
     */
    private boolean initialized = false;

    @Override
    public final void onEnable() {
        Plugin apiPlugin = getServer().getPluginManager().getPlugin("XiaAPI");

        // The short-circuit order means the pattern variable xiaAPI is bound whenever the body is
        // skipped; isReady also rejects a core that is enabled but has not yet finished its own
        // onEnable.
        if (apiPlugin == null || !apiPlugin.isEnabled() || !(apiPlugin instanceof XiaAPI xiaAPI) || !XiaAPI.isReady()) {
            printDependencyError();
            // The resulting onDisable returns at once because initialized is still false.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        this.xiaLogger = new LoggerUtils(getName(), getLogger());
        this.xiaConfigManager = new ConfigManager(this);
        this.xiaConfigManager.getConfig(); // config.yml'nin oluşmasını garanti et.

        this.xiaLanguageManager = new LanguageManager(this, xiaConfigManager);
        this.xiaLanguageManager.initialize();

        this.xiaScheduler = new XiaScheduler(this);

        xiaAPI.registerChildPlugin(this);

        // Set before onXiaEnable, so if that throws, the disable below runs the full shutdown,
        // including onXiaDisable and unregistering from the core.
        initialized = true;

        xiaLogger.info("<yellow>XiaAPI bağlantısı doğrulandı. Eklenti başlatılıyor...</yellow>");

        try {
            onXiaEnable();
            xiaLogger.success("<green>" + getName() + " başarıyla aktif edildi!</green>");
        } catch (Exception e) {
            xiaLogger.error("Eklenti başlatılırken kritik bir hata meydana geldi: " + e.getMessage(), e);
            // Because initialized is already true, the onDisable that follows calls onXiaDisable
            // even though onXiaEnable did not complete.
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    @Override
    public final void onDisable() {
        if (!initialized) return;

        xiaLogger.info("<yellow>" + getName() + " kapatılıyor...</yellow>");

        try {
            onXiaDisable();
        } catch (Exception e) {
            xiaLogger.error("Eklenti kapatılırken hata oluştu: " + e.getMessage(), e);
        }

        if (xiaScheduler != null) {
            // Tasks are cancelled only after onXiaDisable has run.
            xiaScheduler.cancelAll();
        }

        // The core may already be disabled with a null instance, in which case unregistering is
        // skipped.
        XiaAPI api = XiaAPI.getInstance();
        if (api != null) {
            api.unregisterChildPlugin(this);
        }

        initialized = false;
        xiaLogger.info("<gray>" + getName() + " güvenle kapatıldı.</gray>");
    }

    public abstract void onXiaEnable();
    public abstract void onXiaDisable();

    /**
     * Herhangi bir ayar dosyasının yenilenmesi istendiğinde çağrılır.
     */
    public void onXiaReload() {
        if (xiaConfigManager != null) {
            xiaConfigManager.reloadAll();
        }
        if (xiaLanguageManager != null) {
            xiaLanguageManager.initialize();
        }
    }

    // ==========================================
    // HIZLI ERİŞİM VE YARDIMCI METOTLAR
    // ==========================================

    /**
     * Eklentinize bir dinleyici kaydeder.
     *
     * @param listener kaydedilecek Listener (dinleyici) instance'ı.
     */
    public void registerListener(Listener listener) {
        if (listener != null) {
            Bukkit.getPluginManager().registerEvents(listener, this);
        }
    }

    /**
     * Xia komutunu otonom olarak atar ve CommandExecutor/TabCompleter bağlar.
     *
     * @param commandName plugin.yml'da tanımlı komut adı
     * @param command     XiaCommand instance'ı
     */
    public void registerCommand(String commandName, XiaCommand command) {
        // getCommand returns null for a name missing from plugin.yml; then only an error is logged
        // and nothing is bound.
        PluginCommand cmd = getCommand(commandName);
        if (cmd != null) {
            cmd.setExecutor(command);
            cmd.setTabCompleter(command);
        } else {
            xiaLogger.error("Komut plugin.yml içerisinde bulunamadı: " + commandName);
        }
    }

    /**
     * Dil anahtarındaki mesajı oyuncuya/konsola gönderir.
     */
    public void send(CommandSender sender, String key, Object... placeholders) {
        // Until onEnable has built the language manager, the message is dropped without notice.
        if (xiaLanguageManager != null) {
            xiaLanguageManager.send(sender, key, placeholders);
        }
    }

    /**
     * Dil anahtarından önceden çevrilmiş ve parse edilmiş Adventure Component alır.
     */
    public Component getMessage(String key, Object... placeholders) {
        if (xiaLanguageManager != null) {
            return xiaLanguageManager.getMessage(key, placeholders);
        }
        // Without a language manager this returns a red placeholder that names the missing key
        // instead of null.
        return TextUtils.parse("<red>Eksik mesaj: " + key + "</red>");
    }

    private void printDependencyError() {
        // red opens both bold and red, and reset closes both; yellow lines are left unclosed
        // because each line is parsed on its own.
        String red = "<bold><red>";
        String yellow = "<yellow>";
        String reset = "</red></bold>";

        Bukkit.getConsoleSender().sendMessage(TextUtils.parse("<dark_red>==============================================================</dark_red>"));
        Bukkit.getConsoleSender().sendMessage(TextUtils.parse(red + "  [KRİTİK HATA] " + getName() + " ÇALIŞTIRILAMADI!" + reset));
        Bukkit.getConsoleSender().sendMessage(TextUtils.parse(yellow + "  Bu eklenti Xia ekosisteminin bir parçasıdır."));
        Bukkit.getConsoleSender().sendMessage(TextUtils.parse(red + "  Çalışabilmesi için 'XiaAPI' eklentisinin sunucuda kurulu ve aktif olması ŞARTTIR!" + reset));
        Bukkit.getConsoleSender().sendMessage(TextUtils.parse(yellow + "  Lütfen XiaAPI.jar dosyasını plugins klasörünüze ekleyip sunucuyu yeniden başlatın."));
        Bukkit.getConsoleSender().sendMessage(TextUtils.parse("<dark_red>==============================================================</dark_red>"));
    }

    public LoggerUtils getXiaLogger() { return xiaLogger; }

    public ConfigManager getXiaConfigManager() { return xiaConfigManager; }

    public LanguageManager getXiaLanguageManager() { return xiaLanguageManager; }

    public XiaScheduler getXiaScheduler() { return xiaScheduler; }

    /**
     * True from successful setup until the end of onDisable.
     */
    public boolean isInitialized() { return initialized; }
}

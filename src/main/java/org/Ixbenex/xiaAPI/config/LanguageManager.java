package org.Ixbenex.xiaAPI.config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.Ixbenex.xiaAPI.utils.TextUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads messages from languages/messages_<lang>.yml. The Turkish file backs up any key missing
 * from the selected language.
 */
public class LanguageManager {

    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    private String currentLanguage;
    private FileConfiguration langConfig;
    private FileConfiguration fallbackConfig; // Türkçe varsayılan yedek

    private String prefix = "<gradient:#38ef7d:#11998e>[Xia]</gradient> ";

    public LanguageManager(JavaPlugin plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        // Stays "tr" until initialize() reads the setting.
        this.currentLanguage = "tr";
    }

    /**
     * Dili başlatır, languages klasörünü oluşturur ve yapılandırmaları yükler.
     */
    public void initialize() {
        // languages klasörünü oluştur
        File langDir = new File(plugin.getDataFolder(), "languages");
        if (!langDir.exists()) {
            langDir.mkdirs();
        }

        // Varsayılan dil dosyalarını languages/ klasörüne kaydet (eğer yoksa)
        saveDefaultLanguageFile("messages_tr.yml");
        // Only the tr and en files are copied out. Any other language code needs its file placed
        // in languages/ by hand.
        saveDefaultLanguageFile("messages_en.yml");

        // Ana yapılandırmayı oku
        FileConfiguration mainConfig = configManager.getConfig();
        // Lower-cased so "EN" and "en" select the same file.
        currentLanguage = mainConfig.getString("settings.language", "tr").toLowerCase();

        // Yedek dil olarak Türkçeyi yükle
        fallbackConfig = configManager.loadConfig("languages/messages_tr.yml");

        // Ayarlardan okunan dili yükle
        if (currentLanguage.equals("tr")) {
            // For Turkish both fields point to the same config, so the fallback lookup repeats the
            // first.
            langConfig = fallbackConfig;
        } else {
            langConfig = configManager.loadConfig("languages/messages_" + currentLanguage + ".yml");
        }

        // Prefix mesajını güvene al
        this.prefix = getRawMessage("prefix");
        // The prefix is read after both configs are loaded. A "prefix" key missing from both files
        // gives "", so the built-in prefix is put back.
        if (prefix.isEmpty()) {
            this.prefix = "<gradient:#38ef7d:#11998e>[Xia]</gradient> ";
        }
    }

    private void saveDefaultLanguageFile(String fileName) {
        File file = new File(plugin.getDataFolder(), "languages/" + fileName);
        if (!file.exists()) {
            // A copy bundled under languages/ is preferred. Otherwise a root-level bundled copy is
            // saved to the data folder and then moved into languages/.
            if (plugin.getResource("languages/" + fileName) != null) {
                plugin.saveResource("languages/" + fileName, false);
            } else {
                // Eğer plugin ana dizininde duruyorsa taşı
                if (plugin.getResource(fileName) != null) {
                    plugin.saveResource(fileName, false);
                    File oldFile = new File(plugin.getDataFolder(), fileName);
                    if (oldFile.exists()) {
                        oldFile.renameTo(file);
                    }
                }
            }
        }
    }

    /**
     * Localize edilmiş ham MiniMessage yazısını döner.
     *
     * @param key Mesaj anahtarı (örn: "join_message")
     * @return Ham yazı metni
     */
    public String getRawMessage(String key) {
        // Lookup order is the selected language, then the Turkish fallback, then "".
        if (langConfig != null && langConfig.contains(key)) {
            return langConfig.getString(key, "");
        }
        if (fallbackConfig != null && fallbackConfig.contains(key)) {
            return fallbackConfig.getString(key, "");
        }
        return "";
    }

    /**
     * Localize edilmiş ve placeholder'lar doldurulmuş Adventure Component döner.
     *
     * @param key Mesaj anahtarı
     * @param placeholders Placeholder çiftleri ("%player%", değer)
     * @return Biçimlendirilmiş Component
     */
    public Component getMessage(String key, Object... placeholders) {
        String raw = getRawMessage(key);
        // A missing key yields Component.empty(), which send() uses to skip sending.
        if (raw.isEmpty()) {
            return Component.empty();
        }

        // Prefix dizgesini otomatik olarak replace et
        raw = raw.replace("{prefix}", prefix).replace("%prefix%", prefix);
        return TextUtils.parse(raw, placeholders);
    }

    /**
     * Localize edilmiş mesaj listesini döner.
     *
     * @param key Anahtar
     * @param placeholders Placeholderlar
     * @return Component listesi
     */
    public List<Component> getMessageList(String key, Object... placeholders) {
        List<String> rawList = null;
        if (langConfig != null && langConfig.contains(key)) {
            rawList = langConfig.getStringList(key);
        } else if (fallbackConfig != null && fallbackConfig.contains(key)) {
            rawList = fallbackConfig.getStringList(key);
        }

        // A list key found in neither file gives an empty list, never null.
        if (rawList == null || rawList.isEmpty()) {
            return new ArrayList<>();
        }

        List<Component> components = new ArrayList<>(rawList.size());
        for (String line : rawList) {
            line = line.replace("{prefix}", prefix).replace("%prefix%", prefix);
            components.add(TextUtils.parse(line, placeholders));
        }
        return components;
    }

    /**
     * Komuta göndericiye mesajı yollar.
     *
     * @param sender Alıcı
     * @param key Anahtar
     * @param placeholders Placeholderlar
     */
    public void send(CommandSender sender, String key, Object... placeholders) {
        if (sender == null) return;
        Component msg = getMessage(key, placeholders);
        // Empty components are skipped, so a missing key sends nothing instead of a blank line.
        if (!msg.equals(Component.empty())) {
            sender.sendMessage(msg);
        }
    }

    /**
     * Oyuncuya Title mesajı yollar.
     */
    public void sendTitle(Player player, String titleKey, String subtitleKey, int fadeIn, int stay, int fadeOut, Object... placeholders) {
        // A missing key gives "" here, so that title or subtitle is just blank.
        String title = getRawMessage(titleKey);
        String subtitle = getRawMessage(subtitleKey);

        title = title.replace("{prefix}", prefix).replace("%prefix%", prefix);
        subtitle = subtitle.replace("{prefix}", prefix).replace("%prefix%", prefix);

        TextUtils.sendTitle(player, title, subtitle, fadeIn, stay, fadeOut, placeholders);
    }

    /**
     * Oyuncunun Action Bar mesajını yollar.
     */
    public void sendActionBar(Player player, String key, Object... placeholders) {
        String raw = getRawMessage(key);
        if (raw.isEmpty()) return;
        raw = raw.replace("{prefix}", prefix).replace("%prefix%", prefix);
        TextUtils.sendActionBar(player, raw, placeholders);
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * The next initialize() overwrites this value.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}

/*
 * Provides the /xiaapi admin command and registers five nested subcommands under the shared
 * xiaapi.admin permission: info, reload, plugins, database and redis. Each subcommand is an inner
 * class, so it reads the XiaAPI instance given to the outer constructor instead of holding its own
 * reference. The subcommands report the state of the loaded-plugin map and of the database and
 * Redis managers, or trigger XiaAPI.reloadAll. They send all output as MiniMessage-formatted text
 * through TextUtils.
 */
package org.Ixbenex.xiaAPI.command;

import java.util.Collection;

import org.Ixbenex.xiaAPI.XiaAPI;
import org.Ixbenex.xiaAPI.api.XiaPlugin;
import org.Ixbenex.xiaAPI.utils.TextUtils;
import org.bukkit.command.CommandSender;

public class XiaAPICommand extends XiaCommand {

    /**
     * Every inner subcommand class shares this field, which the constructor sets before it
     * registers any subcommand.
     */
    private final XiaAPI api;

    public XiaAPICommand(XiaAPI api) {
        super("xiaapi", "xiaapi.admin", false);
        this.api = api;

        // Subcommands are added only here, so a new one is reachable only if this constructor
        // registers it.
        addSubCommand(new SubInfo());
        addSubCommand(new SubReload());
        addSubCommand(new SubPlugins());
        addSubCommand(new SubDatabase());
        addSubCommand(new SubRedis());
    }

    // /xiaapi info
    private class SubInfo extends XiaSubCommand {
        public SubInfo() {
            super("info", "xiaapi.admin", false, "info", "XiaAPI ve ekosistem bilgilerini gösterir.", "bilgi", "version");
        }

        @Override
        public void execute(CommandSender sender, String[] args) {
            TextUtils.sendMessage(sender, "<gradient:#38ef7d:#11998e>========================================</gradient>");
            TextUtils.sendMessage(sender, "  <bold><green>Xia Ekosistemi Core API</green></bold> <gray>v" + api.getDescription().getVersion() + "</gray>");
            TextUtils.sendMessage(sender, "  <gray>Geliştirici:</gray> <white>Example Team</white>");
            TextUtils.sendMessage(sender, "  <gray>Aktif Xia Eklentileri:</gray> <yellow>" + api.getLoadedPlugins().size() + "</yellow>");
            // The null check comes first and short-circuits, so a missing database manager prints
            // the disconnected text instead of throwing a NullPointerException. The Redis line
            // below follows the same pattern.
            TextUtils.sendMessage(sender, "  <gray>Veritabanı:</gray> " + (api.getDatabaseManager() != null && api.getDatabaseManager().isConnected() ? "<green>Bağlı</green>" : "<red>Bağlı Değil</red>"));
            TextUtils.sendMessage(sender, "  <gray>Redis:</gray> " + (api.getRedisManager() != null && api.getRedisManager().isConnected() ? "<green>Bağlı</green>" : "<red>Devre Dışı / Bağlı Değil</red>"));
            TextUtils.sendMessage(sender, "<gradient:#38ef7d:#11998e>========================================</gradient>");
        }
    }

    // /xiaapi reload
    private class SubReload extends XiaSubCommand {
        public SubReload() {
            super("reload", "xiaapi.admin", false, "reload", "XiaAPI ve bağlı tüm alt eklentileri yeniler.", "yenile");
        }

        @Override
        public void execute(CommandSender sender, String[] args) {
            TextUtils.sendMessage(sender, "<yellow>XiaAPI ve alt modüller yenileniyor...</yellow>");
            // The plugin count is read after reloadAll returns, so the success message reports the
            // map size as it stands after the reload.
            api.reloadAll();
            TextUtils.sendMessage(sender, "<green>✔ XiaAPI ve bağlı " + api.getLoadedPlugins().size() + " eklenti başarıyla yenilendi!</green>");
        }
    }

    // /xiaapi plugins
    private class SubPlugins extends XiaSubCommand {
        public SubPlugins() {
            super("plugins", "xiaapi.admin", false, "plugins", "Bağlı tüm Xia eklentilerini listeler.", "eklentiler", "list");
        }

        @Override
        public void execute(CommandSender sender, String[] args) {
            // These are the values of the loaded-plugin map. The header prints their size, so an
            // empty map shows a count of 0 followed by the empty-list notice.
            Collection<XiaPlugin> plugins = api.getLoadedPlugins().values();
            TextUtils.sendMessage(sender, "<gradient:#38ef7d:#11998e>===== [Aktif Xia Eklentileri (" + plugins.size() + ")] =====</gradient>");
            if (plugins.isEmpty()) {
                TextUtils.sendMessage(sender, "<gray>Şu anda bağlı hiçbir alt Xia eklentisi bulunmuyor.</gray>");
                return;
            }
            for (XiaPlugin plugin : plugins) {
                TextUtils.sendMessage(sender, " <green>●</green> <white>" + plugin.getName() + "</white> <gray>v" + plugin.getDescription().getVersion() + "</gray>");
            }
        }
    }

    // /xiaapi database
    private class SubDatabase extends XiaSubCommand {
        public SubDatabase() {
            super("database", "xiaapi.admin", false, "database", "Veritabanı durumunu kontrol eder.", "db");
        }

        @Override
        public void execute(CommandSender sender, String[] args) {
            if (api.getDatabaseManager() != null && api.getDatabaseManager().isConnected()) {
                TextUtils.sendMessage(sender, "<green>✔ Veritabanı havuzu aktif ve sağlıklı çalışıyor.</green>");
            } else {
                TextUtils.sendMessage(sender, "<red>✖ Veritabanı bağlantısı kapalı veya hata oluştu!</red>");
            }
        }
    }

    // /xiaapi redis
    private class SubRedis extends XiaSubCommand {
        public SubRedis() {
            super("redis", "xiaapi.admin", false, "redis", "Redis bağlantısını ve gecikmesini test eder.");
        }

        @Override
        public void execute(CommandSender sender, String[] args) {
            if (api.getRedisManager() != null && api.getRedisManager().isConnected()) {
                // The start time is taken before execute is called, so the measured latency covers
                // obtaining the client inside execute as well as the PING round trip.
                long start = System.currentTimeMillis();
                api.getRedisManager().execute(jedis -> {
                    String pong = jedis.ping();
                    long latency = System.currentTimeMillis() - start;
                    // The reply is sent from inside the callback, so no success line appears if
                    // the callback is never invoked or if ping throws before this line.
                    TextUtils.sendMessage(sender, "<green>✔ Redis Aktif! Cevap: " + pong + " (" + latency + "ms)</green>");
                });
            } else {
                // This branch runs when the manager is null or reports that it is not connected,
                // and no ping is attempted.
                TextUtils.sendMessage(sender, "<red>✖ Redis sunucusuna bağlanılamadı veya config'de kapalı.</red>");
            }
        }
    }
}

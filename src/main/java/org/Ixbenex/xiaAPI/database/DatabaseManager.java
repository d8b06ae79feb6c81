/*
 * Builds a HikariCP pool from a DatabaseConfig. connect picks the driver and JDBC URL by database
 * type, adds credentials for server databases, applies pool sizes and timeouts and opens the pool.
 * The data source field is the only state; isConnected and close read it, so connect has to run
 * first.
 */
package org.Ixbenex.xiaAPI.database;

import java.io.File;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import org.Ixbenex.xiaAPI.utils.LoggerUtils;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * HikariCP connection pool built from a DatabaseConfig.
 */
public class DatabaseManager {

    private final JavaPlugin plugin;
    private final DatabaseConfig config;
    private final LoggerUtils logger;
    private HikariDataSource dataSource;

    public DatabaseManager(JavaPlugin plugin, DatabaseConfig config, LoggerUtils logger) {
        this.plugin = plugin;
        this.config = config;
        this.logger = logger;
    }

    /**
     * Opens the pool. Throws when the database can't be reached, and the manager stays
     * disconnected.
     */
    public void connect() {
        HikariConfig hikari = new HikariConfig();
        hikari.setPoolName("Xia-" + plugin.getName());
        // Shared by the MySQL and MariaDB URLs: host db, port 3306 and database xia give
        // db:3306/xia.
        String address = config.getHost() + ":" + config.getPort() + "/" + config.getDatabase();
        switch (config.getType()) {
            case MYSQL -> {
                hikari.setDriverClassName("com.mysql.cj.jdbc.Driver");
                hikari.setJdbcUrl("jdbc:mysql://" + address + "?useSSL=" + config.isUseSSL());
            }
            case MARIADB -> {
                hikari.setDriverClassName("org.mariadb.jdbc.Driver");
                // MariaDB takes sslMode instead of useSSL: trust when SSL is on, disable
                // otherwise.
                hikari.setJdbcUrl("jdbc:mariadb://" + address + "?sslMode=" + (config.isUseSSL() ? "trust" : "disable"));
            }
            // Covers SQLITE and any other type, with the database name read as a file path under
            // the data folder.
            default -> {
                // The SQLite file lives in the plugin's data folder.
                File file = new File(plugin.getDataFolder(), config.getDatabase());
                // Makes sure the folder exists so SQLite can create the file; the mkdirs result is
                // not checked.
                file.getParentFile().mkdirs();
                hikari.setDriverClassName("org.sqlite.JDBC");
                hikari.setJdbcUrl("jdbc:sqlite:" + file.getAbsolutePath());
            }
        }
        if (config.getType() != DatabaseType.SQLITE) {
            hikari.setUsername(config.getUsername());
            hikari.setPassword(config.getPassword());
        }
        hikari.setMaximumPoolSize(config.getMaximumPoolSize());
        hikari.setMinimumIdle(config.getMinimumIdle());
        hikari.setConnectionTimeout(config.getConnectionTimeout());
        hikari.setMaxLifetime(config.getMaxLifetime());

        // The field is assigned only after the pool has opened, which is why a failed connect
        // leaves isConnected false.
        this.dataSource = new HikariDataSource(hikari);
        logger.success("Veritabanı bağlantısı kuruldu: <white>{0}</white>", config.getType());
    }

    public boolean isConnected() {
        return dataSource != null && !dataSource.isClosed();
    }

    public void close() {
        if (isConnected()) {
            dataSource.close();
            logger.info("Veritabanı bağlantısı kapatıldı.");
        }
    }
}

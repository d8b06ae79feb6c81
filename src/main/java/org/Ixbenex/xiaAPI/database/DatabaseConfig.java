/*
 * Holds the immutable connection and pool settings for one database backend and builds them from a
 * configuration section. fromConfig parses the backend type and starts from hard-coded defaults.
 * It then overrides those defaults from keys that may appear in several alternative places, and
 * nested default arguments decide which spelling wins. sqliteDefault gives the same pool defaults
 * for a plain SQLite file when there is no section at all.
 */
package org.Ixbenex.xiaAPI.database;

import java.util.Locale;

import org.bukkit.configuration.ConfigurationSection;

public class DatabaseConfig {

    private final DatabaseType type;
    private final String host;
    private final int port;
    private final String database;
    private final String username;
    private final String password;

    /**
     * For SQLite, fromConfig reads only maximumPoolSize from the section. minimumIdle,
     * connectionTimeout, maxLifetime and useSSL keep their defaults.
     */
    private final int maximumPoolSize;
    private final int minimumIdle;
    private final long connectionTimeout;
    private final long maxLifetime;
    private final boolean useSSL;

    public DatabaseConfig(DatabaseType type, String host, int port, String database, String username, String password,
                          int maximumPoolSize, int minimumIdle, long connectionTimeout, long maxLifetime, boolean useSSL) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.database = database;
        this.username = username;
        this.password = password;
        this.maximumPoolSize = maximumPoolSize;
        this.minimumIdle = minimumIdle;
        this.connectionTimeout = connectionTimeout;
        this.maxLifetime = maxLifetime;
        this.useSSL = useSSL;
    }

    /**
     * Config dosyasındaki database bölümünden DatabaseConfig nesnesi üretir.
     * Esnek anahtar isimlerini (key fallback) destekler.
     *
     * @param section database bölümü
     * @return Yapılandırılmış DatabaseConfig
     */
    public static DatabaseConfig fromConfig(ConfigurationSection section) {
        if (section == null) {
            // A missing section yields SQLite with the file xia_database.db and the default pool
            // values instead of failing.
            return sqliteDefault("xia_database.db");
        }

        // Upper-casing with Locale.ROOT lets "mysql" match MYSQL whatever the server's default
        // locale is. Under a Turkish locale, plain upper-casing would turn the i into a dotted
        // capital and the match would fail.
        String typeStr = section.getString("type", "SQLITE").toUpperCase(Locale.ROOT);
        DatabaseType type;
        try {
            type = DatabaseType.valueOf(typeStr);
        } catch (IllegalArgumentException e) {
            // Any unrecognized type string, for example "postgres", silently becomes SQLITE.
            type = DatabaseType.SQLITE;
        }

        ConfigurationSection mysqlSec = section.getConfigurationSection("mysql");
        ConfigurationSection sqliteSec = section.getConfigurationSection("sqlite");

        // Default fallback değerleri
        String host = "localhost";
        // Port 0 marks SQLite, which has no network port. The MySQL branch falls back to 3306 when
        // no port key is found.
        int port = (type == DatabaseType.SQLITE) ? 0 : 3306;
        String database = "xia_database";
        String username = "root";
        String password = "";
        int maxPool = 10;
        int minIdle = 2;
        long connTimeout = 30000;
        long maxLife = 1800000;
        boolean ssl = false;

        // For SQLite the database field holds the file name. The checks run from a nested sqlite
        // file key down to a top-level database key, and xia_database.db is used when none exists.
        if (type == DatabaseType.SQLITE) {
            // SQLite dosyası: sqlite: { file: "..." } veya file: "..."
            if (sqliteSec != null && sqliteSec.contains("file")) {
                database = sqliteSec.getString("file", "xia_database.db");
            } else if (section.contains("sqlite.file")) {
                database = section.getString("sqlite.file", "xia_database.db");
            } else if (section.contains("file")) {
                database = section.getString("file", "xia_database.db");
            } else {
                database = section.getString("database", "xia_database.db");
            }
            // Pool size prefers pool.maximum-pool-size, then pool-size, then 10. For example, a
            // section with only pool-size: 4 gives 4.
            maxPool = section.getInt("pool.maximum-pool-size", section.getInt("pool-size", 10));
        } else {
            // MySQL veya MariaDB veri çekme
            if (mysqlSec != null) {
                host = mysqlSec.getString("host", section.getString("host", "localhost"));
                port = mysqlSec.getInt("port", section.getInt("port", 3306));
                database = mysqlSec.getString("database", section.getString("database", "xia_database"));
                // Each default argument is itself another lookup, so earlier keys win. With user:
                // app inside the mysql section and a top-level username: admin, mysqlSec has no
                // username key, so it falls to its own user key and yields app. Top-level keys are
                // used only when neither nested spelling exists.
                username = mysqlSec.getString("username", mysqlSec.getString("user", section.getString("username", section.getString("user", "root"))));
                password = mysqlSec.getString("password", mysqlSec.getString("pass", section.getString("password", section.getString("pass", ""))));
                // Inside the mysql section, pool-size is checked before pool.maximum-pool-size,
                // while at the top level the order is reversed. When both keys are set, the winner
                // therefore depends on where they sit.
                maxPool = mysqlSec.getInt("pool-size", mysqlSec.getInt("pool.maximum-pool-size", section.getInt("pool.maximum-pool-size", section.getInt("pool-size", 10))));
                minIdle = mysqlSec.getInt("pool.minimum-idle", section.getInt("pool.minimum-idle", 2));
                connTimeout = mysqlSec.getLong("pool.connection-timeout", section.getLong("pool.connection-timeout", 30000));
                maxLife = mysqlSec.getLong("pool.max-lifetime", section.getLong("pool.max-lifetime", 1800000));
                ssl = mysqlSec.getBoolean("use-ssl", section.getBoolean("use-ssl", false));
            } else {
                // Eğer mysql alt segment yoksa düz anahtarlardan çek
                host = section.getString("mysql.host", section.getString("host", "localhost"));
                port = section.getInt("mysql.port", section.getInt("port", 3306));
                database = section.getString("mysql.database", section.getString("database", "xia_database"));
                username = section.getString("mysql.username", section.getString("mysql.user", section.getString("username", section.getString("user", "root"))));
                password = section.getString("mysql.password", section.getString("mysql.pass", section.getString("password", section.getString("pass", ""))));
                maxPool = section.getInt("mysql.pool-size", section.getInt("pool.maximum-pool-size", section.getInt("pool-size", 10)));
                minIdle = section.getInt("mysql.pool.minimum-idle", section.getInt("pool.minimum-idle", 2));
                connTimeout = section.getLong("mysql.pool.connection-timeout", section.getLong("pool.connection-timeout", 30000));
                maxLife = section.getLong("mysql.pool.max-lifetime", section.getLong("pool.max-lifetime", 1800000));
                ssl = section.getBoolean("mysql.use-ssl", section.getBoolean("use-ssl", false));
            }
        }

        return new DatabaseConfig(type, host, port, database, username, password, maxPool, minIdle, connTimeout, maxLife, ssl);
    }

    public static DatabaseConfig sqliteDefault(String fileName) {
        // The empty host, empty credentials and port 0 match the SQLite case of fromConfig. The
        // pool values repeat fromConfig's defaults of 10, 2, 30000 and 1800000.
        return new DatabaseConfig(DatabaseType.SQLITE, "", 0, fileName, "", "", 10, 2, 30000, 1800000, false);
    }

    // --- Getters ---

    public DatabaseType getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * This is a file name for SQLite and a schema name for MySQL or MariaDB.
     */
    public String getDatabase() {
        return database;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public int getMaximumPoolSize() {
        return maximumPoolSize;
    }

    public int getMinimumIdle() {
        return minimumIdle;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public long getMaxLifetime() {
        return maxLifetime;
    }

    public boolean isUseSSL() {
        return useSSL;
    }
}

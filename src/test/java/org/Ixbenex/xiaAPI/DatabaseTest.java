/*
 * Checks that an unreachable MySQL server is logged without stopping startup. Also checks how
 * DatabaseConfig.fromConfig falls back between nested, flat and default keys.
 */
package org.Ixbenex.xiaAPI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.Ixbenex.xiaAPI.database.DatabaseConfig;
import org.Ixbenex.xiaAPI.database.DatabaseType;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseTest {

    @TempDir
    Path dir;

    @Test
    void unreachableDatabaseIsLoggedAndServerStarts() throws Exception {
        int port = TestServer.freePort();
        // Points MySQL at a port from freePort with a 2000 ms connection timeout, so the expected
        // failed connect ends quickly.
        String config = "database:\n  type: mysql\n  mysql:\n    host: 127.0.0.1\n    port: " + port + "\n    pool:\n      connection-timeout: 2000\n";
        try (TestServer server = new TestServer(dir).withXiaAPI().file("XiaAPI/config.yml", config).start()) {
            assertTrue(server.output().contains("Veritabanı başlatılırken hata oluştu"), server.output());
            // After the failure the manager reports disconnected, and both the database and info
            // commands say so.
            assertFalse(XiaAPI.getInstance().getDatabaseManager().isConnected());
            assertTrue(server.console("xiaapi database").contains("Veritabanı bağlantısı kapalı"));
            assertTrue(server.console("xiaapi info").contains("Veritabanı: Bağlı Değil"));
        }
    }

    private DatabaseConfig fromYaml(String yaml) throws Exception {
        Path file = Files.writeString(dir.resolve("c.yml"), yaml);
        return DatabaseConfig.fromConfig(YamlConfiguration.loadConfiguration(file.toFile()).getConfigurationSection("database"));
    }

    @Test
    void fromConfigFallbacks() throws Exception {
        // Nested mysql keys win over top-level ones: host db, user u over username top, and
        // password p over pass q. The port 3307 comes from the top level because the section has
        // none.
        DatabaseConfig nested = fromYaml("database:\n  type: mysql\n  port: 3307\n  username: top\n"
                + "  mysql:\n    host: db\n    user: u\n    password: p\n    pass: q\n");
        assertEquals(DatabaseType.MYSQL, nested.getType());
        assertEquals("db", nested.getHost());
        assertEquals(3307, nested.getPort());
        assertEquals("u", nested.getUsername());
        assertEquals("p", nested.getPassword());

        // The type is read regardless of case, the flat user and pass keys fill the credentials,
        // and the port falls back to 3306.
        DatabaseConfig flat = fromYaml("database:\n  type: MARIADB\n  host: h\n  user: x\n  pass: y\n");
        assertEquals("h", flat.getHost());
        assertEquals(3306, flat.getPort());
        assertEquals("x", flat.getUsername());
        assertEquals("y", flat.getPassword());

        // An unknown type falls back to SQLITE, and the file key names the database.
        DatabaseConfig unknown = fromYaml("database:\n  type: oracle\n  file: data.db\n");
        assertEquals(DatabaseType.SQLITE, unknown.getType());
        assertEquals("data.db", unknown.getDatabase());

        // With no database section at all, the defaults give SQLITE and xia_database.db.
        DatabaseConfig missing = fromYaml("other: 1\n");
        assertEquals(DatabaseType.SQLITE, missing.getType());
        assertEquals("xia_database.db", missing.getDatabase());
    }
}

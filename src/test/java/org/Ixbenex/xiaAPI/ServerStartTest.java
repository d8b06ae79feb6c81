/*
 * Runs one full start and stop of XiaAPI. It checks the startup banner, the files XiaAPI creates
 * in its data folder, the info and database commands, and the server's reply to an unknown
 * command. After shutdown it checks the closing messages and the ready flag. The shutdown sits in
 * finally so the server stops even when an assertion fails.
 */
package org.Ixbenex.xiaAPI;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerStartTest {

    @Test
    void startInfoAndStop(@TempDir Path dir) throws Exception {
        TestServer server = new TestServer(dir).withXiaAPI().start();
        // The Server gives each plug-in the folder named after it, next to its jar.
        Path data = dir.resolve("plugins/XiaAPI");
        try {
            assertTrue(server.output().contains("Xia Ecosystem Core v1.0.0"), server.output());
            for (String file : new String[] {"config.yml", "languages/messages_tr.yml", "languages/messages_en.yml", "xia_database.db"}) {
                assertTrue(Files.exists(data.resolve(file)), file);
            }
            String info = server.console("xiaapi info");
            assertTrue(info.contains("Xia Ekosistemi Core API v1.0.0"), info);
            assertTrue(info.contains("Veritabanı: Bağlı"), info);
            // The leading slash is accepted because Server.dispatchCommand strips it.
            String db = server.console("/xiaapi database");
            assertTrue(db.contains("Veritabanı havuzu aktif"), db);
            // This reply comes from Server.dispatchCommand itself, since no enabled plug-in
            // declares the command.
            assertTrue(server.console("nosuchcommand").contains("Unknown command"));
        } finally {
            server.close();
        }
        // The output buffer outlives close(), so the shutdown messages can still be read here.
        assertTrue(server.output().contains("XiaAPI güvenle kapatıldı."));
        assertTrue(server.output().contains("Veritabanı bağlantısı kapatıldı."));
        // isReady is static and must turn false once XiaAPI is disabled.
        assertFalse(XiaAPI.isReady());
    }
}

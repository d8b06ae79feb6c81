/*
 * Runs XiaAPI against Redis in three setups: an in-memory jedismock server, no Redis configuration
 * at all, and Redis enabled on a port where nothing listens. Each setup writes its config.yml
 * under plugins/XiaAPI before start(). It then checks the console replies to "xiaapi redis" and
 * "xiaapi info" and the captured output.
 */
package org.Ixbenex.xiaAPI;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.github.fppt.jedismock.RedisServer;
import org.Ixbenex.xiaAPI.database.redis.RedisMessenger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import redis.clients.jedis.Jedis;

class RedisTest {

    @TempDir
    Path dir;

    private static String config(boolean enabled, int port) {
        return "redis:\n  enabled: " + enabled + "\n  host: 127.0.0.1\n  port: " + port + "\n";
    }

    @Test
    void enabledRedisAnswersAndMessengerListens() throws Exception {
        RedisServer redis = RedisServer.newRedisServer().start();
        TestServer server = new TestServer(dir).withXiaAPI().file("XiaAPI/config.yml", config(true, redis.getBindPort())).start();
        try (Jedis client = new Jedis("127.0.0.1", redis.getBindPort())) {
            // (?s) lets .* match across line breaks. The reply time varies, so it is matched as
            // digits.
            assertTrue(server.console("xiaapi redis").matches("(?s).*Redis Aktif! Cevap: PONG \\(\\d+ms\\).*"));
            assertTrue(server.console("xiaapi info").contains("Redis: Bağlı"));
            // Published until the messenger's thread has subscribed and logged it.
            for (int i = 0; i < 50 && !server.output().contains("selam"); i++) {
                // At most 50 tries 100 ms apart, about 5 seconds, before the assertion below
                // decides.
                client.publish(RedisMessenger.CHANNEL, "selam");
                Thread.sleep(100);
            }
            // The whole output serves as the failure message, showing what was logged instead.
            assertTrue(server.output().contains("Redis mesajı [xiaapi:messages]: selam"), server.output());
        } finally {
            // The server closes before Redis stops, so XiaAPI shuts down while Redis still
            // answers. The check below also covers the shutdown output.
            server.close();
            redis.stop();
        }
        assertFalse(server.output().contains("✖"), server.output());
    }

    @Test
    void disabledOrUnreachableRedis() throws Exception {
        // No config.yml is written, so the configuration XiaAPI sets up itself applies, and it
        // must report Redis as off.
        try (TestServer server = new TestServer(dir).withXiaAPI().start()) {
            assertTrue(server.console("xiaapi redis").contains("config'de kapalı"));
        }
        // The port comes from a socket that is already closed, so connecting fails at start.
        // Startup must still reach "XiaAPI çekirdeği tamamen hazır".
        int port = TestServer.freePort();
        // This run uses the same folder as the first, so file() overwrites the config.yml that run
        // left behind.
        try (TestServer server = new TestServer(dir).withXiaAPI().file("XiaAPI/config.yml", config(true, port)).start()) {
            assertTrue(server.output().contains("Redis sunucusuna bağlanılamadı:"), server.output());
            assertTrue(server.output().contains("XiaAPI çekirdeği tamamen hazır"));
            assertTrue(server.console("xiaapi redis").contains("Redis sunucusuna bağlanılamadı"));
        }
    }
}

/*
 * Owns one JedisPool. connect builds it and proves it with a PING, execute lends a pooled
 * connection to an action, and close shuts it and drops it. Every method reads the pool field, so
 * execute does nothing before a successful connect or after close.
 */
package org.Ixbenex.xiaAPI.database.redis;

import java.util.function.Consumer;

import org.Ixbenex.xiaAPI.utils.LoggerUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Protocol;

/**
 * Jedis connection pool built from a RedisConfig.
 */
public class RedisManager {

    private final RedisConfig config;
    private final LoggerUtils logger;
    private JedisPool pool;

    public RedisManager(RedisConfig config, LoggerUtils logger) {
        this.config = config;
        this.logger = logger;
    }

    /**
     * Opens the pool and checks it with PING. Returns false, logging why, when Redis can't be
     * reached.
     */
    public boolean connect() {
        // A null or empty password becomes null, so the pool is built without authentication.
        String password = config.getPassword() == null || config.getPassword().isEmpty() ? null : config.getPassword();
        try {
            pool = new JedisPool(new JedisPoolConfig(), config.getHost(), config.getPort(), Protocol.DEFAULT_TIMEOUT, password);
            // Borrowing a connection and sending PING makes an unreachable server fail here rather
            // than on first use.
            try (Jedis jedis = pool.getResource()) {
                jedis.ping();
            }
            logger.success("Redis bağlantısı kuruldu: <white>{0}:{1}</white>", config.getHost(), config.getPort());
            return true;
        } catch (Exception e) {
            logger.error("Redis sunucusuna bağlanılamadı: " + e.getMessage());
            // Drops a pool left over from a failed check, so isConnected reports false.
            close();
            return false;
        }
    }

    public boolean isConnected() {
        return pool != null && !pool.isClosed();
    }

    /**
     * Runs the action on a pooled connection; a failure is logged, not thrown.
     */
    public void execute(Consumer<Jedis> action) {
        if (!isConnected()) return;
        try (Jedis jedis = pool.getResource()) {
            action.accept(jedis);
        } catch (Exception e) {
            logger.error("Redis komutu çalıştırılamadı: " + e.getMessage());
        }
    }

    public void close() {
        if (pool != null) {
            pool.close();
            pool = null;
        }
    }
}

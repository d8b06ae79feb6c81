/*
 * Subscribes to one channel through RedisManager.execute on a daemon thread and logs each message
 * it receives. start and shutdown share the JedisPubSub and the thread. The manager must be
 * connected before start, or the thread ends at once without subscribing.
 */
package org.Ixbenex.xiaAPI.database.redis;

import org.Ixbenex.xiaAPI.utils.LoggerUtils;

import redis.clients.jedis.JedisPubSub;

/**
 * Listens on the Xia channel on a thread of its own and logs each message.
 */
public class RedisMessenger {

    public static final String CHANNEL = "xiaapi:messages";

    private final RedisManager redisManager;
    private final LoggerUtils logger;
    /**
     * onMessage runs on the subscriber thread, not on the server's main thread.
     */
    private final JedisPubSub pubSub = new JedisPubSub() {
        @Override
        public void onMessage(String channel, String message) {
            logger.info("Redis mesajı <white>[{0}]</white>: {1}", channel, message);
        }
    };
    private Thread thread;

    public RedisMessenger(RedisManager redisManager, LoggerUtils logger) {
        this.redisManager = redisManager;
        this.logger = logger;
    }

    public void start() {
        // subscribe blocks until unsubscribe, so it holds a pooled connection on its own thread.
        thread = new Thread(() -> redisManager.execute(jedis -> jedis.subscribe(pubSub, CHANNEL)), "Xia-RedisMessenger");
        thread.setDaemon(true);
        thread.start();
    }

    public void shutdown() {
        // Unsubscribing makes subscribe return, which frees its pooled connection so the thread
        // can end; the join then waits at most two seconds for it.
        if (pubSub.isSubscribed()) {
            pubSub.unsubscribe();
        }
        if (thread != null) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}

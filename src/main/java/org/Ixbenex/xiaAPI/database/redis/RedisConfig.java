/*
 * Holds Redis settings, read once from a configuration section by fromConfig, for RedisManager to
 * use.
 */
package org.Ixbenex.xiaAPI.database.redis;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Redis connection settings from the redis section of config.yml.
 */
public class RedisConfig {

    private final boolean enabled;
    private final String host;
    private final int port;
    private final String password;

    public RedisConfig(boolean enabled, String host, int port, String password) {
        this.enabled = enabled;
        this.host = host;
        this.port = port;
        this.password = password;
    }

    /**
     * A missing section, or a missing enabled key, leaves Redis disabled.
     */
    public static RedisConfig fromConfig(ConfigurationSection section) {
        if (section == null) {
            // Same defaults as the key fallbacks below: disabled, localhost, port 6379 and an
            // empty password, which RedisManager treats as none.
            return new RedisConfig(false, "localhost", 6379, "");
        }
        // Each key falls back on its own, so a section holding only enabled: true connects to
        // localhost:6379.
        return new RedisConfig(section.getBoolean("enabled", false), section.getString("host", "localhost"),
                section.getInt("port", 6379), section.getString("password", ""));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPassword() {
        return password;
    }
}

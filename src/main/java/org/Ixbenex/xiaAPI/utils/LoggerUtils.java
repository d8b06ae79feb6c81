/*
 * Prints coloured, prefixed console messages through TextUtils. Each level method first fills
 * placeholders into the message. It then prepends the plugin prefix and a colour tag, so the whole
 * string is parsed as markup once. Debug lines appear only after setDebugEnabled(true).
 */
package org.Ixbenex.xiaAPI.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

/**
 * 高级日志
 */
public class LoggerUtils {
  private final String prefix;
  private final Logger logger;
  private boolean debugEnabled;

  public LoggerUtils(String pluginName, Logger logger) {
    // The prefix is gradient markup, so it renders only because each message method passes its
    // string through TextUtils.parse.
    this.prefix = "<gradient:#38ef7d:#11998e>[Xia-" + pluginName + "]</gradient> ";
    // Falls back to the server's global logger when none is given; this logger is used only for
    // stack traces.
    this.logger = logger != null ? logger : Bukkit.getLogger();
    this.debugEnabled = false;
  }

  public void setDebugEnabled(boolean debugEnabled) {
    this.debugEnabled = debugEnabled;
  }

  public boolean isDebugEnabled() {
    return debugEnabled;
  }

  public void info(String message, Object... placeholders) {
    Bukkit.getConsoleSender().sendMessage(TextUtils.parse(this.prefix + "<gray>" + TextUtils.applyPlaceholders(message, placeholders)));
  }

  public void success(String message, Object... placeholders) {
    Bukkit.getConsoleSender().sendMessage(TextUtils.parse(this.prefix + "<green>✔ " + TextUtils.applyPlaceholders(message, placeholders)));
  }

  public void warn(String message, Object... placeholders) {
    Bukkit.getConsoleSender().sendMessage(TextUtils.parse(this.prefix + "<yellow>⚠ " + TextUtils.applyPlaceholders(message, placeholders)));
  }

  public void error(String message, Object... placeholders) {
    Bukkit.getConsoleSender().sendMessage(TextUtils.parse(this.prefix + "<red>✖ " + TextUtils.applyPlaceholders(message, placeholders)));
  }

  public void error(String message, Throwable throwable) {
    // Prints the styled line with no placeholder arguments, then logs the message and throwable at
    // SEVERE so the stack trace is kept.
    this.error(message);
    if (throwable != null) {
      logger.log(Level.SEVERE, message, throwable);
    }
  }

  public void debug(String message, Object... placeholders) {
    if (debugEnabled) {
      Bukkit.getConsoleSender().sendMessage(TextUtils.parse(this.prefix + "<aqua>[DEBUG] <dark_aqua>" + TextUtils.applyPlaceholders(message, placeholders)));
    }
  }
}

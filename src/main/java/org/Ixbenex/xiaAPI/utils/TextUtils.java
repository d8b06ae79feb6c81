/*
 * Turns message templates into Adventure components and sends them. applyPlaceholders fills
 * placeholders in one regex pass, parse hands the result to MiniMessage, and the send methods
 * build on parse and skip a null recipient. sendMessage passes no placeholders, so its text
 * reaches MiniMessage unchanged.
 */
package org.Ixbenex.xiaAPI.utils;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.title.Title;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * MiniMessage helpers shared by every Xia plugin.
 */
public final class TextUtils {

  private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
  // {0}, {1}... by position, or a %name% key given as a pair.
  private static final Pattern TOKEN = Pattern.compile("\\{(\\d+)}|%[^%\\s]+%");

  private TextUtils() {
  }

  public static Component parse(String text, Object... placeholders) {
    if (text == null) {
      return Component.empty();
    }
    return MINI_MESSAGE.deserialize(applyPlaceholders(text, placeholders));
  }

  /**
   * Fills {0}, {1}... with the values by position and %key% with the value after it, as in
   * ("%player%", name). One pass over the text, so inserted values are never replaced again.
   */
  public static String applyPlaceholders(String text, Object... placeholders) {
    // With no values the text is returned as written, placeholders included.
    if (text == null || placeholders == null || placeholders.length == 0) {
      return text;
    }
    Map<String, String> pairs = new HashMap<>();
    // Pairs come from positions (0,1), (2,3) and so on. An odd last value is left unpaired but is
    // still usable as {n}.
    for (int i = 0; i + 1 < placeholders.length; i += 2) {
      pairs.put(String.valueOf(placeholders[i]), String.valueOf(placeholders[i + 1]));
    }
    Matcher matcher = TOKEN.matcher(text);
    StringBuilder out = new StringBuilder();
    while (matcher.find()) {
      String value = matcher.group();
      if (matcher.group(1) != null) {
        int index = Integer.parseInt(matcher.group(1));
        // An index past the values is left as written: {2} with two values stays {2}.
        if (index < placeholders.length) {
          value = String.valueOf(placeholders[index]);
        }
      } else {
        // An unknown %key% is left as written.
        value = pairs.getOrDefault(value, value);
      }
      // quoteReplacement keeps $ and backslash in values literal instead of letting them be read
      // as group references.
      matcher.appendReplacement(out, Matcher.quoteReplacement(value));
    }
    return matcher.appendTail(out).toString();
  }

  public static void sendMessage(CommandSender sender, String message) {
    if (sender != null) {
      sender.sendMessage(parse(message));
    }
  }

  /**
   * fadeIn, stay and fadeOut are in ticks (20 a second).
   */
  public static void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut, Object... placeholders) {
    if (player == null) {
      return;
    }
    Title.Times times = Title.Times.times(ticks(fadeIn), ticks(stay), ticks(fadeOut));
    player.showTitle(Title.title(parse(title, placeholders), parse(subtitle, placeholders), times));
  }

  public static void sendActionBar(Player player, String message, Object... placeholders) {
    if (player != null) {
      player.sendActionBar(parse(message, placeholders));
    }
  }

  private static Duration ticks(int ticks) {
    // One tick is 50 ms, multiplied as a long: 40 ticks give 2000 ms.
    return Duration.ofMillis(ticks * 50L);
  }
}

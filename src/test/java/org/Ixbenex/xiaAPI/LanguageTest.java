/*
 * Checks language selection, fallback to the tr file, and reload. Also covers the placeholder
 * rules of TextUtils and LoggerUtils output with debug off and on.
 */
package org.Ixbenex.xiaAPI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.Ixbenex.xiaAPI.TestServer.plain;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.Ixbenex.xiaAPI.config.LanguageManager;
import org.Ixbenex.xiaAPI.utils.LoggerUtils;
import org.Ixbenex.xiaAPI.utils.TextUtils;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LanguageTest {

    @TempDir
    Path dir;

    @Test
    void selectedLanguageFallbackAndReload() throws Exception {
        try (TestServer server = new TestServer(dir).withXiaAPI()
                .file("XiaAPI/languages/messages_tr.yml", "prefix: '[TR] '\nonly_tr: 'Sadece {0}'\nlines: ['{prefix}a %x%', 'b %x%']\n"
                        + "title: 'Merhaba %player%'\nsub: 'Alt %player%'\nbar: 'Can: %hp%'\n")
                .file("XiaAPI/languages/messages_en.yml", "prefix: '[EN] '\nhello: '{prefix}Hello %player%'\n")
                .start()) {
            Path config = dir.resolve("plugins/XiaAPI/config.yml");
            LanguageManager languages = XiaAPI.getInstance().getLanguageManager();
            assertEquals("tr", languages.getCurrentLanguage());

            // Switches config.yml to en and reloads; the manager is fetched again so the test uses
            // the one that reload leaves in place.
            Files.writeString(config, Files.readString(config).replace("language: tr", "language: en"));
            server.console("xiaapi reload");
            languages = XiaAPI.getInstance().getLanguageManager();
            Player player = new Player("Ali");
            // hello comes from the en file with its {prefix}. only_tr is missing there and falls
            // back to tr, and an unknown key sends nothing, so only two messages arrive.
            languages.send(player, "hello", "%player%", "Ali");
            languages.send(player, "only_tr", "x");
            languages.send(player, "no_such_key");
            assertEquals(List.of("[EN] Hello Ali", "Sadece x"), player.getMessages().stream().map(TestServer::plain).toList());

            // The list comes from the tr file, yet {prefix} takes the current en prefix.
            assertEquals(List.of("[EN] a 1", "b 1"), languages.getMessageList("lines", "%x%", 1).stream().map(TestServer::plain).toList());
            languages.sendTitle(player, "title", "sub", 10, 40, 10, "%player%", "Ali");
            assertEquals("Merhaba Ali", plain(player.getTitle().title()));
            assertEquals("Alt Ali", plain(player.getTitle().subtitle()));
            // A stay of 40 ticks becomes 2000 ms.
            assertEquals(2000, player.getTitle().times().stay().toMillis());
            languages.sendActionBar(player, "bar", "%hp%", 20);
            assertEquals("Can: 20", plain(player.getActionBar()));

            // With de, which the test gives no file, the prefix comes from tr.
            Files.writeString(config, Files.readString(config).replace("language: en", "language: de"));
            server.console("xiaapi reload");
            assertEquals("[TR] ", XiaAPI.getInstance().getLanguageManager().getPrefix());
        }
    }

    @Test
    void placeholderRules() {
        assertEquals("a and b", TextUtils.applyPlaceholders("{0} and {1}", "a", "b"));
        // The unknown %other% and the out-of-range {2} stay as written.
        assertEquals("Hi Ali, %other% {2}", TextUtils.applyPlaceholders("Hi %player%, %other% {2}", "%player%", "Ali"));
        // One pass only: {0} inserts %player%, which the pair does not replace again.
        assertEquals("%player% Ali", TextUtils.applyPlaceholders("{0} {1}", "%player%", "Ali"));
        // Placeholders are filled before MiniMessage parses the tags, leaving plain x.
        assertEquals("x", plain(TextUtils.parse("<red>{0}</red>", "x")));
    }

    @Test
    void loggerPlaceholdersAndDebug() throws Exception {
        try (TestServer server = new TestServer(dir).withXiaAPI().start()) {
            // A LoggerUtils built directly prints with the [Xia-Test] prefix, and debug lines are
            // dropped until setDebugEnabled(true).
            LoggerUtils logger = new LoggerUtils("Test", null);
            logger.warn("Uyarı {0}", "bir");
            logger.debug("gizli");
            logger.setDebugEnabled(true);
            logger.debug("açık {0}", 2);
            String out = server.output();
            assertTrue(out.contains("[Xia-Test] ⚠ Uyarı bir"));
            assertFalse(out.contains("gizli"));
            assertTrue(out.contains("[Xia-Test] [DEBUG] açık 2"));
        }
    }
}

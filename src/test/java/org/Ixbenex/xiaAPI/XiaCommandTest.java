/*
 * Drives the /xiaapi command on a fresh server with only XiaAPI loaded. It covers help, aliases
 * and unknown subcommands from the console, the plugins and reload replies with no child plug-ins,
 * a refused player, and tab completion called directly on the PluginCommand. The console sender
 * has every permission and the test Player has none, which separates the allowed cases from the
 * refused ones.
 */
package org.Ixbenex.xiaAPI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XiaCommandTest {

    private TestServer server;

    @BeforeEach
    void start(@TempDir Path dir) throws Exception {
        server = new TestServer(dir).withXiaAPI().start();
    }

    @AfterEach
    void stop() {
        server.close();
    }

    @Test
    void helpAliasesAndUnknown() {
        // With no subcommand the help is printed, with one "/xiaapi name - " line for each of the
        // five subcommands.
        String help = server.console("xiaapi");
        for (String sub : List.of("info", "reload", "plugins", "database", "redis")) {
            assertTrue(help.contains("/xiaapi " + sub + " - "), help);
        }
        // "bilgi" and the upper-case "VERSION" both reach the info output, so aliases are accepted
        // and matched regardless of case.
        assertTrue(server.console("xiaapi bilgi").contains("Xia Ekosistemi Core API"));
        assertTrue(server.console("xiaapi VERSION").contains("Xia Ekosistemi Core API"));
        assertTrue(server.console("xiaapi nosuch").contains("Bilinmeyen alt komut"));
    }

    @Test
    void pluginsAndReload() {
        // Only XiaAPI is in plugins/, so no child is linked and reload counts 0 plug-ins.
        assertTrue(server.console("xiaapi plugins").contains("Şu anda bağlı hiçbir alt Xia eklentisi bulunmuyor."));
        assertTrue(server.console("xiaapi reload").contains("✔ XiaAPI ve bağlı 0 eklenti başarıyla yenilendi!"));
    }

    @Test
    void playerWithoutPermissionIsRefused() {
        // Created with no permissions, so hasPermission is false for every node.
        Player player = new Player("Ali");
        server.server.dispatchCommand(player, "xiaapi info");
        // Exactly one reply: the refusal, with no info text.
        assertEquals(1, player.getMessages().size());
        assertTrue(TestServer.plain(player.getMessages().get(0)).contains("yetkiniz yok"));
    }

    @Test
    void tabCompletion() {
        PluginCommand command = XiaAPI.getInstance().getCommand("xiaapi");
        // Of the five subcommands only reload and redis start with "re", and they come back in
        // this order.
        assertEquals(List.of("reload", "redis"), command.tabComplete(server.server.getConsoleSender(), "xiaapi", new String[] {"re"}));
        assertEquals(5, command.tabComplete(server.server.getConsoleSender(), "xiaapi", new String[] {""}).size());
        // A player without permissions is offered nothing.
        assertEquals(List.of(), command.tabComplete(new Player("Ali"), "xiaapi", new String[] {""}));
    }
}

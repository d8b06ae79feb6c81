/*
 * Starts test servers with child plugins, with or without XiaAPI, and checks the child lifecycle:
 * enabling, commands, menus, messages, reload, disable, error handling and the service registry.
 * TestChild records hook calls in static lists. reset clears them before each test, so assertions
 * see only that test's calls.
 */
package org.Ixbenex.xiaAPI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.Ixbenex.xiaAPI.TestServer.plain;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.Ixbenex.xiaAPI.api.IXiaService;
import org.Ixbenex.xiaAPI.libs.jedis.timeseries.TSDecrByParams;
import org.Ixbenex.xiaAPI.libs.jedis.timeseries.TSIncrByParams;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChildPluginTest {

    @TempDir
    Path dir;

    @BeforeEach
    void reset() {
        TestChild.CALLS.clear();
        TestChild.FAIL_ENABLE.clear();
        TestChild.FAIL_RELOAD.clear();
    }

    @Test
    void childLifecycleWithXiaAPI() throws Exception {
        TestServer server = new TestServer(dir).withChild("XiaChild").withXiaAPI().start();
        TestChild child = (TestChild) server.server.getPluginManager().getPlugin("XiaChild");
        try {
            // The plugins command lists the child with its version, and startup saves the child's
            // config and language file into its data folder.
            assertTrue(server.console("xiaapi plugins").contains("● XiaChild v2.0"));
            assertTrue(Files.exists(dir.resolve("plugins/XiaChild/config.yml")));
            assertTrue(Files.exists(dir.resolve("plugins/XiaChild/languages/messages_tr.yml")));
            // A command missing from plugin.yml is only logged, and startup carries on.
            assertTrue(server.output().contains("Komut plugin.yml içerisinde bulunamadı: missing"));
            // The secret sub-command is player-only: the console is refused, while a player gets
            // secret ok as its first message.
            assertTrue(server.console("xiachild secret").contains("yalnızca oyuncular"));
            Player player = new Player("Ali");
            server.server.dispatchCommand(player, "xiachild secret");
            assertEquals("secret ok", plain(player.getMessages().get(0)));

            // A drag event fired through the plugin manager must reach the child, which records
            // XiaChild:drag.
            server.server.getPluginManager().callEvent(new InventoryDragEvent(player, new Inventory(null, 9, null)));
            assertTrue(TestChild.CALLS.contains("XiaChild:drag"));

            // %player% is filled from the pair, both when the message is sent and when it is only
            // fetched.
            child.send(player, "welcome", "%player%", "Ali");
            assertEquals("[Child] Hoş geldin Ali!", plain(player.getMessages().get(1)));
            assertEquals("[Child] Hoş geldin Veli!", plain(child.getMessage("welcome", "%player%", "Veli")));

            // Rewriting config.yml and reloading must pass the new greeting to the child's reload
            // hook.
            Files.writeString(dir.resolve("plugins/XiaChild/config.yml"), "greeting: Selam\n");
            server.console("xiaapi reload");
            assertTrue(TestChild.CALLS.contains("XiaChild:reload:Selam"));
        } finally {
            server.close();
        }
        // After close, the child has run its disable hook, its scheduled task is no longer queued
        // and it reports itself uninitialized.
        assertTrue(TestChild.CALLS.contains("XiaChild:disable"));
        assertFalse(server.server.getScheduler().isQueued(child.taskId));
        assertFalse(child.isInitialized());
    }

    @Test
    void childWithoutXiaAPIIsDisabled() throws Exception {
        try (TestServer server = new TestServer(dir).withChild("XiaChild").start()) {
            // Without XiaAPI the child logs the critical error, stays disabled and never runs a
            // hook.
            assertTrue(server.output().contains("[KRİTİK HATA] XiaChild ÇALIŞTIRILAMADI!\n"), server.output());
            assertFalse(server.server.getPluginManager().getPlugin("XiaChild").isEnabled());
            assertEquals(List.of(), TestChild.CALLS);
        }
    }

    @Test
    void failingEnableDisablesAndUnregisters() throws Exception {
        TestChild.FAIL_ENABLE.add("Broken");
        try (TestServer server = new TestServer(dir).withXiaAPI().withChild("Broken").start()) {
            assertTrue(server.output().contains("Eklenti başlatılırken kritik bir hata meydana geldi: enable failed"));
            assertFalse(server.server.getPluginManager().getPlugin("Broken").isEnabled());
            // A throwing enable is followed by disable, and the child is left out of XiaAPI's
            // loaded plugins.
            assertEquals(List.of("Broken:enable", "Broken:disable"), TestChild.CALLS);
            assertTrue(XiaAPI.getInstance().getLoadedPlugins().isEmpty());
        }
    }

    @Test
    void failingReloadDoesNotStopOthers() throws Exception {
        TestChild.FAIL_RELOAD.add("Broken");
        try (TestServer server = new TestServer(dir).withXiaAPI().withChild("Broken").withChild("Good").start()) {
            server.console("xiaapi reload");
            // The failing child's reload error is logged, and the next child still reloads with
            // its greeting.
            assertTrue(server.output().contains("Broken yenilenirken hata oluştu: reload failed"));
            assertTrue(TestChild.CALLS.contains("Good:reload:Merhaba"));
        }
    }

    interface Greeter extends IXiaService {
    }

    @Test
    void servicesAndTimeSeriesParams() throws Exception {
        try (TestServer server = new TestServer(dir).withXiaAPI().start()) {
            Greeter greeter = () -> "greeter";
            XiaAPI.getInstance().registerService(Greeter.class, greeter);
            assertSame(greeter, XiaAPI.getInstance().getService(Greeter.class));
            // Lookup is by the exact registered interface, so asking for the parent IXiaService
            // returns null.
            assertNull(XiaAPI.getInstance().getService(IXiaService.class));
        }
        // Each factory call returns a new parameter object.
        assertNotSame(TSIncrByParams.incrByParams(), TSIncrByParams.incrByParams());
        assertNotSame(TSDecrByParams.decrByParams(), TSDecrByParams.decrByParams());
    }
}

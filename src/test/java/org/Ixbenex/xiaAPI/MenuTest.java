/*
 * Tests XiaMenu on a server started fresh for each test. @BeforeEach starts the server with XiaAPI
 * loaded and opens the menu for the Player. Each test then fires inventory events through the
 * server's plugin manager. It reads the results from the open inventory, each event's cancel flag,
 * the calls list and the console output. The anonymous menu and the tests share calls, which
 * records button clicks and closes in order, so the assertions compare whole lists.
 */
package org.Ixbenex.xiaAPI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.Ixbenex.xiaAPI.menu.MenuButton;
import org.Ixbenex.xiaAPI.menu.XiaMenu;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuTest {

    private final ItemStack button = new ItemStack();
    private final ItemStack border = new ItemStack();
    private final ItemStack filler = new ItemStack();
    /**
     * Filled by the menu's callbacks below. JUnit builds a new test instance for each test method
     * by default, so every test starts with this list empty.
     */
    private final List<String> calls = new ArrayList<>();
    private final Player player = new Player("Ali");
    private TestServer server;
    private PluginManager events;

    /**
     * Three rows give 3 × 9 = 27 slots. "{0}" in the title is filled from the argument "Ali",
     * which the first test reads back as the plain text "Menü Ali".
     */
    private final XiaMenu menu = new XiaMenu(3, "<red>Menü {0}</red>", "Ali") {
        @Override
        public void setupItems(Player p) {
            // With 27 slots the border includes slots 0, 8, 9, 17, 18 and 26, which the first test
            // checks.
            fillBorder(border);
            // Row 1, column 4 is slot 1 × 9 + 4 = 13, the slot the tests click to record "click".
            setButton(1, 4, MenuButton.of(button, e -> calls.add("click")));
            // Row 1, column 2 is slot 11. Its action throws, so the last test can check that the
            // error reaches the console and that the menu keeps working afterwards.
            setButton(1, 2, MenuButton.of(button, e -> {
                throw new IllegalStateException("broken button");
            }));
            // Called last. The tests expect slot 13 still to hold the button and slot 10, which
            // nothing else set, to hold the filler.
            fillEmpty(filler);
        }

        @Override
        public void onClose(Player p) {
            // Records the player's name, so the close test can check that onClose gets the player
            // from the close event.
            calls.add("close " + p.getName());
        }
    };

    @BeforeEach
    void start(@TempDir Path dir) throws Exception {
        server = new TestServer(dir).withXiaAPI().start();
        events = server.server.getPluginManager();
        // The Player here only stores the inventory it is given, so getOpenInventory() in the
        // tests returns what open() passed.
        menu.open(player);
    }

    @AfterEach
    void stop() {
        server.close();
    }

    @Test
    void openRendersButtonsBorderAndFill() {
        Inventory inventory = player.getOpenInventory();
        assertSame(menu, inventory.getHolder());
        assertEquals(27, inventory.getSize());
        assertEquals("Menü Ali", TestServer.plain(inventory.getTitle()));
        assertSame(button, inventory.getItem(13));
        for (int slot : new int[] {0, 8, 9, 17, 18, 26}) assertSame(border, inventory.getItem(slot));
        assertSame(filler, inventory.getItem(10));
    }

    @Test
    void clicksDragsAndClose() {
        InventoryClickEvent click = new InventoryClickEvent(player, menu.getInventory(), 13);
        events.callEvent(click);
        assertTrue(click.isCancelled());
        assertEquals(List.of("click"), calls);

        // Raw slot 40 lies past the menu's 27 slots, in the player's own inventory. Nothing runs,
        // even though 40 − 27 = 13 is the button's slot.
        events.callEvent(new InventoryClickEvent(player, menu.getInventory(), 27 + 13));
        assertEquals(List.of("click"), calls);

        InventoryDragEvent drag = new InventoryDragEvent(player, menu.getInventory());
        events.callEvent(drag);
        assertTrue(drag.isCancelled());

        // With click cancelling turned off, a click on slot 10, which holds only the filler, stays
        // uncancelled.
        menu.setCancelClicks(false);
        InventoryClickEvent free = new InventoryClickEvent(player, menu.getInventory(), 10);
        events.callEvent(free);
        assertFalse(free.isCancelled());

        // Closing runs onClose, which appends its entry after the one earlier click.
        events.callEvent(new InventoryCloseEvent(player, menu.getInventory()));
        assertEquals(List.of("click", "close Ali"), calls);
    }

    @Test
    void otherInventoriesAndFailingButtons() {
        // An inventory with no holder is not the menu, so the click stays uncancelled and no
        // button runs.
        InventoryClickEvent other = new InventoryClickEvent(player, new Inventory(null, 27, null), 13);
        events.callEvent(other);
        assertFalse(other.isCancelled());
        assertEquals(List.of(), calls);

        // Slot 11 holds the throwing button. Its message must reach the console output instead of
        // escaping from callEvent.
        events.callEvent(new InventoryClickEvent(player, menu.getInventory(), 11));
        assertTrue(server.output().contains("Menü işlenirken hata oluştu: broken button"));
        // The menu still answers after the failure: slot 13 records its click as before.
        events.callEvent(new InventoryClickEvent(player, menu.getInventory(), 13));
        assertEquals(List.of("click"), calls);
    }
}

// Stand-in of the Paper API (no registry here serves it): a player that keeps what it was sent.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender, HumanEntity {
    private final String name;
    private final Set<String> permissions;
    private final List<Component> messages = new ArrayList<>();
    private Title title;
    private Component actionBar;
    private Inventory openInventory;

    public Player(String name, String... permissions) {
        this.name = name;
        this.permissions = Set.of(permissions);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(Component message) {
        messages.add(message);
    }

    @Override
    public void showTitle(Title title) {
        this.title = title;
    }

    @Override
    public void sendActionBar(Component message) {
        this.actionBar = message;
    }

    /**
     * Only stores the inventory, whereas Bukkit also closes the one open before and fires its
     * InventoryCloseEvent.
     */
    public void openInventory(Inventory inventory) {
        this.openInventory = inventory;
    }

    public List<Component> getMessages() {
        return messages;
    }

    public Title getTitle() {
        return title;
    }

    public Component getActionBar() {
        return actionBar;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }
}

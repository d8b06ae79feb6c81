// Stand-in of the Paper API (no registry here serves it): slots of items with a holder and a title.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

/**
 * This is a class, whereas in Paper Inventory is an interface, and Paper keeps the title on the
 * InventoryView rather than on the inventory.
 */
public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public Component getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public void clear() {
        java.util.Arrays.fill(items, null);
    }
}

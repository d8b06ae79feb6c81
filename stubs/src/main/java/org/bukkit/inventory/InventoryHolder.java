// Stand-in of the Paper API (no registry here serves it).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}

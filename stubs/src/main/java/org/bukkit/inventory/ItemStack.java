// Stand-in of the Paper API (no registry here serves it): an item, told apart by identity.
package org.bukkit.inventory;

/**
 * Paper's equals compares type, amount and meta instead.
 */
public class ItemStack {
}

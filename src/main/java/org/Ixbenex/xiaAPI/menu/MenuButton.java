/*
 * Pairs an item with an optional click handler; the two factories are the only way to build one.
 */
package org.Ixbenex.xiaAPI.menu;

import java.util.function.Consumer;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * An item in a XiaMenu slot with an optional click action.
 */
public class MenuButton {

  private final ItemStack item;
  /**
   * Null when built by the one-argument of, so getOnClick returns null for a plain item.
   */
  private final Consumer<InventoryClickEvent> onClick;

  private MenuButton(ItemStack item, Consumer<InventoryClickEvent> onClick) {
    this.item = item;
    this.onClick = onClick;
  }

  public static MenuButton of(ItemStack item) {
    return new MenuButton(item, null);
  }

  public static MenuButton of(ItemStack item, Consumer<InventoryClickEvent> onClick) {
    return new MenuButton(item, onClick);
  }

  public ItemStack getItem() {
    return item;
  }

  public Consumer<InventoryClickEvent> getOnClick() {
    return onClick;
  }
}

/*
 * Forwards click, drag and close events to the XiaMenu that holds the event's inventory. Each call
 * runs through handle, which logs an exception with its stack trace. No state is kept besides the
 * logger.
 */
package org.Ixbenex.xiaAPI.menu;

import org.Ixbenex.xiaAPI.utils.LoggerUtils;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

/**
 * Hands inventory events of XiaMenu inventories to the menu; other inventories are left alone.
 */
public class MenuListener implements Listener {

  private final LoggerUtils logger;

  public MenuListener(LoggerUtils logger) {
    this.logger = logger;
  }

  @EventHandler
  public void onClick(InventoryClickEvent event) {
    // The pattern match both filters out other holders and binds the menu; a null holder fails
    // instanceof and is skipped.
    if (event.getInventory().getHolder() instanceof XiaMenu menu) {
      handle(() -> menu.handleClick(event));
    }
  }

  @EventHandler
  public void onDrag(InventoryDragEvent event) {
    if (event.getInventory().getHolder() instanceof XiaMenu menu) {
      handle(() -> menu.handleDrag(event));
    }
  }

  @EventHandler
  public void onClose(InventoryCloseEvent event) {
    if (event.getInventory().getHolder() instanceof XiaMenu menu) {
      handle(() -> menu.handleClose(event));
    }
  }

  // A failing menu is logged so the exception does not reach the server.
  private void handle(Runnable action) {
    try {
      action.run();
    } catch (Exception e) {
      logger.error("Menü işlenirken hata oluştu: " + e.getMessage(), e);
    }
  }
}

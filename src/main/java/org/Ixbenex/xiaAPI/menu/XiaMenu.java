/*
 * Builds a chest menu that acts as its own InventoryHolder. open() creates a fresh inventory,
 * clears the button map, lets the subclass fill that map in setupItems, renders the map onto the
 * inventory, and then shows it to the player. The handle methods take inventory events and cancel
 * them unless cancelClicks is off. handleClick also runs the clicked slot's button action, and
 * each handler then calls an overridable hook.
 */
package org.Ixbenex.xiaAPI.menu;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.Ixbenex.xiaAPI.utils.TextUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Xia-API Menu Framework
 * 一个基础的菜单框架。
 * I. 菜单自身作为 InventoryHolder。
 * II. 内置点击分发逻辑。
 */
public abstract class XiaMenu implements InventoryHolder {

  protected final Map<Integer, MenuButton> buttons = new HashMap<>();
  private final int size;
  private final Component title;
  private Inventory inventory;

  private boolean cancelClicks = true;

  public XiaMenu(int rows, String title, Object... placeholders) {
    this(rows, TextUtils.parse(title, placeholders));
  }

  public XiaMenu(int rows, Component title) {
    // Rows are clamped to 1..6 before being multiplied by nine, so 0 rows gives 9 slots and 10
    // rows gives 54.
    this.size = Math.min(6, Math.max(1, rows)) * 9;
    this.title = title != null ? title : Component.empty();
  }

  /**
   * Initial setup for the menu buttons.
   * 必须实现此方法用来向 MenuButton 设置图标及其事件。
   */
  public abstract void setupItems(Player p);

  public void open(Player p) {
    if (p == null)
      return;
    this.inventory = Bukkit.createInventory(this, size, title);
    // Clearing before setupItems keeps buttons from an earlier open from leaking into this one.
    this.buttons.clear();

    // 给子类一个入口将所有按钮注册入 MenuButton map
    this.setupItems(p);

    // Render buttons onto the inventory
    this.render();

    p.openInventory(this.inventory);
    this.onOpen(p);
  }

  public void render() {
    if (this.inventory == null)
      return;
    // Wiping first makes buttons removed since the last render disappear; entries with a null item
    // leave their slot empty.
    this.inventory.clear();
    for (Map.Entry<Integer, MenuButton> entry : buttons.entrySet()) {
      int slot = entry.getKey();
      if (slot >= 0 && slot < size) {
        MenuButton btn = entry.getValue();
        if (btn != null && btn.getItem() != null) {
          this.inventory.setItem(slot, btn.getItem());
        }
      }
    }
  }

  public void setButton(int slot, MenuButton button) {
    // Slots outside 0..size-1 are ignored without error, and an existing button at the slot is
    // replaced.
    if (slot >= 0 && slot < size) {
      buttons.put(slot, button);
    }
  }

  public void setButton(int row, int col, MenuButton button) {
    // Columns are not checked, so row 1, col 9 becomes slot 18, the first cell of row 2.
    int slot = row * 9 + col;
    this.setButton(slot, button);
  }

  public void setItem(int slot, ItemStack item) {
    this.setButton(slot, MenuButton.of(item));
  }

  public void setItem(int row, int col, ItemStack item) {
    this.setButton(row, col, MenuButton.of(item));
  }

  /**
   * Only slots with no map entry are filled, so call this after placing the real buttons.
   */
  public void fillEmpty(ItemStack item) {
    for (int i = 0; i < size; i++) {
      if (!buttons.containsKey(i)) {
        this.setItem(i, item);
      }
    }
  }

  public void fillBorder(ItemStack item) {
    // With a single row, both loops over columns write row 0 and the side loop runs zero times.
    int rows = size / 9;
    for (int c = 0; c < 9; c++) {
      setItem(0, c, item);
      setItem(rows - 1, c, item);
    }
    for (int r = 1; r < rows - 1; r++) {
      setItem(r, 0, item);
      setItem(r, 8, item);
    }
  }

  // Event Handlers
  public void handleClick(InventoryClickEvent event) {
    if (cancelClicks) {
      event.setCancelled(true);
    }
    // Raw slots at or past size belong to the player's own inventory, so only top-inventory clicks
    // reach buttons, while onClick still runs for every click.
    int slot = event.getRawSlot();
    if (slot >= 0 && slot < size) {
      MenuButton button = buttons.get(slot);
      if (button != null && button.getOnClick() != null) {
        button.getOnClick().accept(event);
      }
    }
    this.onClick(event);
  }

  public void handleDrag(InventoryDragEvent event) {
    if (cancelClicks) {
      event.setCancelled(true);
    }
    this.onDrag(event);
  }

  public void handleClose(InventoryCloseEvent event) {
    if (event.getPlayer() instanceof Player player) {
      this.onClose(player);
    }
  }

  // Lifecycle Hooks
  public void onOpen(Player p) {
  }

  public void onClose(Player p) {
  }

  public void onClick(InventoryClickEvent event) {
  }

  public void onDrag(InventoryDragEvent event) {
  }

  // Getters and setters
  public boolean isCancelClicks() {
    return cancelClicks;
  }

  public void setCancelClicks(boolean cancelClicks) {
    this.cancelClicks = cancelClicks;
  }

  public int getSize() {
    return size;
  }

  public Component getTitle() {
    return title;
  }

  @Override
  public @NotNull Inventory getInventory() {
    // Returns the inventory built by the most recent open().
    return this.inventory;
  }
}

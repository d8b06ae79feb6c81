// Stand-in of the Paper API (no registry here serves it).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public abstract class InventoryInteractEvent extends InventoryEvent {
    private final HumanEntity who;
    /**
     * This is a plain flag and the class is not Cancellable, whereas Paper maps cancelling onto an
     * Event.Result.
     */
    private boolean cancelled;

    protected InventoryInteractEvent(HumanEntity who, Inventory inventory) {
        super(inventory);
        this.who = who;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}

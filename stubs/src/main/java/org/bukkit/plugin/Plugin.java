// Stand-in of the Paper API (no registry here serves it).
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();
}

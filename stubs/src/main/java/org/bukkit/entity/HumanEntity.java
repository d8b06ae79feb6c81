// Stand-in of the Paper API (no registry here serves it).
package org.bukkit.entity;

public interface HumanEntity {
}

// Stand-in of the Paper API (no registry here serves it): the members XiaAPI calls, no more.
package org.bukkit.command;

public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

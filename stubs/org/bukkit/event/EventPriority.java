// Stand-in for the Spigot API.
package org.bukkit.event;

public enum EventPriority {
    LOWEST
}

// Stand-in for the Spigot API.
package org.bukkit.event;

public interface Listener {
}

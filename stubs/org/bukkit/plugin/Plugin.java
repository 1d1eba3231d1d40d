// Stand-in for the Spigot 1.12 API.
package org.bukkit.plugin;

public interface Plugin {
}

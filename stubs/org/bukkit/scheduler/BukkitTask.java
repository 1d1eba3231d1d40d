// Stand-in for the Spigot 1.12 API.
package org.bukkit.scheduler;

public interface BukkitTask {
}

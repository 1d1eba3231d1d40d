// Stand-in for the Spigot API.
package org.bukkit.scheduler;

public interface BukkitTask {
}

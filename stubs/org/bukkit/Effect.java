// Stand-in for the Spigot API.
package org.bukkit;

public enum Effect {
    CLOUD
}

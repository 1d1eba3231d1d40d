// Stand-in for the Spigot API.
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {
    String getName();

    Location getLocation();
}

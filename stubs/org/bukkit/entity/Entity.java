// Stand-in for the Spigot 1.12 API.
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {
    String getName();

    Location getLocation();
}

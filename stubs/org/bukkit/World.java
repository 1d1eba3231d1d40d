// Stand-in for the Spigot API.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
    String getName();

    Block getBlockAt(Location location);

    void playEffect(Location location, Effect effect, int data, int radius);
}

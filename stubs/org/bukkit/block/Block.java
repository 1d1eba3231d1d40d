// Stand-in for the Spigot API.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    World getWorld();

    Location getLocation();

    Material getType();

    void setType(Material type);

    BlockState getState();

    Block getRelative(int modX, int modY, int modZ);

    Chunk getChunk();
}

// Stand-in for the Spigot API.
package org.bukkit.block;

import org.bukkit.material.MaterialData;

public interface BlockState {
    MaterialData getData();

    boolean update();
}

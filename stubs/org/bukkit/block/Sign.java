// Stand-in for the Spigot 1.12 API.
package org.bukkit.block;

public interface Sign extends BlockState {
    void setLine(int index, String line);
}

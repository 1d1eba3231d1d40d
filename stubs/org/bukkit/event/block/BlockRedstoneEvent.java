// Stand-in for the Spigot API.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockRedstoneEvent {
    private final Block block;
    private int newCurrent;

    /**
     * Takes no old current, unlike Bukkit's constructor.
     */
    public BlockRedstoneEvent(Block block, int newCurrent) {
        this.block = block;
        this.newCurrent = newCurrent;
    }

    public Block getBlock() {
        return block;
    }

    public int getNewCurrent() {
        return newCurrent;
    }

    public void setNewCurrent(int newCurrent) {
        this.newCurrent = newCurrent;
    }
}

// Stand-in for the Spigot API.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

public interface Player extends Entity {
    boolean isOnline();

    boolean isOp();

    boolean hasPermission(String name);

    void sendMessage(String message);

    Spigot spigot();

    class Spigot {
        public void sendMessage(BaseComponent component) {
            throw new UnsupportedOperationException();
        }
    }
}

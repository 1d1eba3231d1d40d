// Stand-in for the Spigot API.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    Server server;

    public final Server getServer() {
        return server;
    }

    public void onEnable() {
    }
}

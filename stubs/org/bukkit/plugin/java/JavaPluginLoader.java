// Stand-in for the Spigot plug-in loader: enables the main class that plugin.yml names.
package org.bukkit.plugin.java;

import java.util.Properties;

import org.bukkit.Server;

public final class JavaPluginLoader {
    public static JavaPlugin load(Server server) throws Exception {
        Properties yml = new Properties();
        // Read as properties, where a colon splits key and value.
        yml.load(JavaPluginLoader.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(yml.getProperty("main")).getDeclaredConstructor().newInstance();
        plugin.server = server;
        plugin.onEnable();
        return plugin;
    }
}

// Stand-in for the Spigot API.
package org.bukkit.material;

public class MaterialData {
}

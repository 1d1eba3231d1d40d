// Stand-in for the Spigot 1.12 API.
package org.bukkit.material;

public class MaterialData {
}

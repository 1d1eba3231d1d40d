// Stand-in for the Spigot API.
package org.bukkit;

public enum Material {
    AIR, STONE, SIGN_POST, REDSTONE_LAMP_OFF, REDSTONE_LAMP_ON
}

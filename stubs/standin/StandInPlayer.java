// Stand-in for a Spigot 1.12 player: messages print as [NAME] text.
package standin;

import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.entity.Player;

class StandInPlayer implements Player {
    private final String name;
    private final Location location;
    private final Set<String> permissions;
    boolean online = true;

    StandInPlayer(String name, Location location, Set<String> permissions) {
        this.name = name;
        this.location = location;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isOp() {
        return permissions.contains("op");
    }

    public boolean hasPermission(String permission) {
        return isOp() || permissions.contains(permission);
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    /**
     * Prints the legacy text with the click and hover values appended, instead of sending a chat
     * packet.
     */
    public Spigot spigot() {
        return new Spigot() {
            public void sendMessage(BaseComponent component) {
                String text = component.toLegacyText();
                if (component.getClickEvent() != null) text += " {click " + component.getClickEvent().getValue() + "}";
                if (component.getHoverEvent() != null)
                    text += " {hover " + BaseComponent.toLegacyText(component.getHoverEvent().getValue()) + "}";
                StandInPlayer.this.sendMessage(text);
            }
        };
    }
}

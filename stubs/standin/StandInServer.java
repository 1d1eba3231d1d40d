// Stand-in for a Spigot 1.12 server and its one world, driven by console commands.
package standin;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.player.*;
import org.bukkit.material.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.*;

public class StandInServer implements Server, PluginManager, BukkitScheduler, World {
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final Map<List<Integer>, StandInBlock> blocks = new HashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long now;

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        JavaPluginLoader.load(server);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            server.command(line);
        }
    }

    public void command(String line) throws Exception {
        String[] a = line.trim().split("\\s+");
        switch (a[0]) {
            case "join":
                StandInPlayer joined = new StandInPlayer(a[1], block(a, 2).getLocation(),
                        new HashSet<>(Arrays.asList(a).subList(5, a.length)));
                players.put(a[1].toLowerCase(), joined);
                call(new PlayerJoinEvent(joined));
                break;
            case "quit":
                StandInPlayer left = players.remove(a[1].toLowerCase());
                left.online = false;
                call(new PlayerQuitEvent(left));
                break;
            case "lamp":
                StandInBlock block = block(a, 1);
                if (block.type == Material.AIR) block.setType(Material.REDSTONE_LAMP_OFF);
                BlockRedstoneEvent event = new BlockRedstoneEvent(block, block.type == Material.REDSTONE_LAMP_ON ? 0 : 15);
                call(event);
                if (block.type.name().startsWith("REDSTONE_LAMP"))
                    block.setType(event.getNewCurrent() > 0 ? Material.REDSTONE_LAMP_ON : Material.REDSTONE_LAMP_OFF);
                System.out.println(block);
                break;
            case "tick":
                for (int i = Integer.parseInt(a[1]); i > 0; i--) tick();
                break;
            case "block":
                System.out.println(block(a, 1));
                break;
        }
    }

    private StandInBlock block(String[] a, int i) {
        return getBlockAt(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private StandInBlock getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(Arrays.asList(x, y, z), key -> new StandInBlock(x, y, z));
    }

    private void call(Object event) throws Exception {
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) handler.getKey().invoke(handler.getValue(), event);
        }
    }

    private void tick() {
        now++;
        for (int i = 0; i < tasks.size(); i++) {
            Task task = tasks.get(i);
            if (task.due <= now) {
                task.runnable.run();
                if (task.period > 0) task.due += task.period;
                else tasks.remove(i--);
            }
        }
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    /**
     * Matches only the exact name, ignoring case, whereas Bukkit also falls back to a name prefix.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    /**
     * Ignores priority and ignoreCancelled, and handlers run in the order getDeclaredMethods gives
     * instead of being sorted by priority as in Bukkit.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                method.setAccessible(true);
                handlers.put(method, listener);
            }
        }
    }

    /**
     * Runs on the tick loop like any timer task, not on a separate thread as in Bukkit.
     */
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable runnable, long delay) {
        return runTaskTimer(plugin, runnable, delay, 0);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, now + delay, period);
        tasks.add(task);
        return task;
    }

    public String getName() {
        return "world";
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /**
     * Prints the effect and block position instead of showing the effect to players.
     */
    public void playEffect(Location location, Effect effect, int data, int radius) {
        System.out.println(effect + " at " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
    }

    private static class Task implements BukkitTask {
        final Runnable runnable;
        final long period;
        long due;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private class StandInBlock implements Block {
        private final int x, y, z;
        private Material type = Material.AIR;
        private State state = new State();

        StandInBlock(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public World getWorld() {
            return StandInServer.this;
        }

        public Location getLocation() {
            return new Location(StandInServer.this, x, y, z);
        }

        public Material getType() {
            return type;
        }

        public void setType(Material type) {
            this.type = type;
            state = type == Material.SIGN_POST ? new SignPost() : new State();
        }

        /**
         * Returns the live state rather than a snapshot as Bukkit does, so sign edits show before
         * update(), which writes nothing.
         */
        public BlockState getState() {
            return state;
        }

        public Block getRelative(int modX, int modY, int modZ) {
            return getBlockAt(x + modX, y + modY, z + modZ);
        }

        /**
         * Lists only joined players whose block x and z fall in this chunk's 16-block column,
         * worked out when getEntities is called, whereas Bukkit's chunk holds every entity in it.
         */
        public Chunk getChunk() {
            return () -> players.values().stream().filter(p -> p.getLocation().getBlockX() >> 4 == x >> 4
                    && p.getLocation().getBlockZ() >> 4 == z >> 4).toArray(Entity[]::new);
        }

        public String toString() {
            return type + " " + (state instanceof SignPost ? state : "[, , , ]");
        }
    }

    private static class State extends MaterialData implements BlockState {
        public MaterialData getData() {
            return this;
        }

        public boolean update() {
            return true;
        }
    }

    private static class SignPost extends State implements Sign, Directional {
        private final String[] lines = {"", "", "", ""};
        private BlockFace facing;

        public void setLine(int index, String line) {
            lines[index] = line;
        }

        public void setFacingDirection(BlockFace face) {
            facing = face;
        }

        public String toString() {
            return Arrays.toString(lines) + " facing " + facing;
        }
    }
}

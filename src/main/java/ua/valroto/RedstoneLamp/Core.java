/*
 * Watches redstone lamp updates and, once too many distinct lamps change within one reporting
 * cycle, cuts power to the extra lamps and turns them into warning signs. The event handler fills
 * set with up to 17 lamps and routes every further lamp into lagset. A timer task started 200
 * ticks after enable runs every 20 ticks: it reports the first lagging lamp's position, its world,
 * nearby players and a list of lagging positions to each operator tracked in opers, then empties
 * set and lagset so counting restarts. Join and quit handlers keep opers in step with players who
 * are op or hold the permission.
 */
package ua.valroto.RedstoneLamp;

import java.util.HashSet;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.material.Directional;
import org.bukkit.material.MaterialData;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Плагин приходит на помощь отключая красивые лагающие лампочки
 */
public class Core extends JavaPlugin implements Listener {
    /**
     * Lowercased names of players who were op or held the permission when they joined; only these
     * are messaged by the report task.
     */
    HashSet<String> opers = new HashSet<>();
    /**
     * Distinct lamp blocks seen since the last report cycle, counted across all worlds together
     * and capped at 17 by onRedstoneBlock.
     */
    HashSet<Block> set = new HashSet<>();
    /**
     * Lamps that changed after set reached 17 in the current cycle; the report task reads this and
     * clears it.
     */
    HashSet<Block> lagset = new HashSet<>();
    /**
     * The sixteen directions filled by initFace, used to pick a random sign rotation.
     */
    HashSet<BlockFace> face = new HashSet<>();

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        // Runs once a second, builds the report from lagset and then resets both sets, so the
        // 17-lamp limit applies per cycle.
        Runnable lampReport = new Runnable() {
            // Names of players near the first lagging lamp; cleared at the end of each run so
            // names do not carry over between cycles.
            HashSet<String> near = new HashSet<>();
            Location loc;
            Player p;

            @Override
            public void run() {
                if (!lagset.isEmpty()) {
                    if (lagset.size() != 0) {
                        // Only the first block in iteration order supplies the location, world and
                        // nearby players; other lagging lamps appear only in the hover list.
                        loc = ((Block) getFirstFromSet(lagset)).getLocation();
                        // A radius of 2 scans a 5 by 5 grid of chunks centred on the lamp's chunk.
                        for (Entity e : getEntitiesInChunks(loc, 2)) {
                            if (e instanceof Player) {
                                near.add(e.getName());
                            }
                        }
                        // Rank is checked again here, so a player who lost op and the permission
                        // after joining gets no message.
                        for (String name : opers) {
                            p = getServer().getPlayer(name);
                            if (p != null)
                                if (p.isOnline())
                                    if (p.isOp() || p.hasPermission("TESTPERMISSION.TESTPERMISSION")) {
                                        StringBuilder sb = new StringBuilder("");
                                        TextComponent tc = new TextComponent();
                                        tc.setText("  " +
                                                "§c" +
                                                "Лагающие лампы найдены на локации " +
                                                "x:" + loc.getBlockX() +
                                                " y:" + loc.getBlockY() +
                                                " z:" + loc.getBlockZ() +
                                                " " +
                                                "§7" +
                                                "(Кликни чтобы " +
                                                "§7" +
                                                "телепортироваться)");
                                        // SUGGEST_COMMAND puts the tp command into the player's
                                        // chat box without running it, so the operator still has
                                        // to send it.
                                        tc.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND,
                                                "/tp " +
                                                        loc.getBlockX() +
                                                        " " +
                                                        loc.getBlockY() +
                                                        " " +
                                                        loc.getBlockZ()));
                                        p.spigot().sendMessage(tc);
                                        p.sendMessage("  " +
                                                "§c" +
                                                "В мире " +
                                                "§4" +
                                                loc.getWorld().getName());
                                        p.sendMessage("  " +
                                                "§c" +
                                                "Найдены рядом игроки " +
                                                "§4" +
                                                near.toString());
                                        tc = new TextComponent();
                                        tc.setText("  " +
                                                "§c" +
                                                "Все локации ламп " +
                                                "§7" +
                                                "(Наведи)");
                                        Block b1 = null;
                                        Block b2 = null;
                                        Block b3 = null;
                                        // Each pass prints one row of up to three lamps, at
                                        // indices i, i+1 and i+2, so at most 12 rows and 36 lamps
                                        // are listed. With 4 lagging lamps, i=0 prints lamps 0, 1
                                        // and 2, i=3 prints lamp 3 alone, and from i=6 on
                                        // getFromSet returns null and nothing more is added.
                                        for (int i = 0; i < 35; i += 3) {
                                            if (getFromSet(i, lagset) != null) {
                                                // Each row is wrapped in newlines, which leaves a
                                                // blank line between rows in the hover text.
                                                sb.append("\n");
                                                b1 = ((Block) getFromSet(i, lagset));
                                                sb.append("§cx:§4" + b1.getLocation().getBlockX() + " " +
                                                        "§cy:§4" + b1.getLocation().getBlockY() + " " +
                                                        "§cz:§4" + b1.getLocation().getBlockZ());
                                                if (getFromSet(i + 1, lagset) != null) {
                                                    b2 = ((Block) getFromSet(i + 1, lagset));
                                                    sb.append("  §cx:§4" + b2.getLocation().getBlockX() + " " +
                                                            "§cy:§4" + b2.getLocation().getBlockY() + " " +
                                                            "§cz:§4" + b2.getLocation().getBlockZ());
                                                }
                                                if (getFromSet(i + 2, lagset) != null) {
                                                    b3 = ((Block) getFromSet(i + 2, lagset));
                                                    sb.append("  §cx:§4" + b3.getLocation().getBlockX() + " " +
                                                            "§cy:§4" + b3.getLocation().getBlockY() + " " +
                                                            "§cz:§4" + b3.getLocation().getBlockZ());
                                                }
                                                sb.append("\n");
                                            }
                                        }
                                        tc.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                                new ComponentBuilder(sb.toString()).create()));
                                        p.spigot().sendMessage(tc);
                                    }
                        }
                    }
                }
                // Runs every cycle, even when nothing lagged, so set only counts lamps that
                // changed within the last second.
                set.clear();
                lagset.clear();
                near.clear();
            }
        };

        // The report timer is scheduled 200 ticks after enable, then fires at once and every 20
        // ticks after that.
        getServer().getScheduler().runTaskLaterAsynchronously(this, new Runnable() {
            @Override
            public void run() {
                System.out.println("[RLF] Детектор лагающих ламп включается...");
                getServer().getScheduler().runTaskTimer(Core.this, lampReport, 0, 20);
                System.out.println("[RLF] Детектор лагающих ламп включился!");
            }
        }, 200);

        initFace();
    }

    @EventHandler(ignoreCancelled = false, priority = EventPriority.LOWEST)
    private void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // Names are stored lowercased, and the report later looks players up by that lowercased
        // name.
        if (p.isOp() || p.hasPermission("TESTPERMISSION.TESTPERMISSION")) opers.add(p.getName().toLowerCase());
    }

    @EventHandler(ignoreCancelled = false, priority = EventPriority.LOWEST)
    private void onLeave(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        // Removes the lowercased name that onJoin added, using the same rank check.
        if (p.isOp() || p.hasPermission("TESTPERMISSION.TESTPERMISSION")) opers.remove(p.getName().toLowerCase());
    }

    @EventHandler (ignoreCancelled = false , priority = EventPriority.LOWEST)
    private void onRedstoneBlock(BlockRedstoneEvent e){
        Block b = e.getBlock();
        // Matches by material name, so any material whose name holds both words is treated as a
        // lamp.
        if (b.getType().name().contains("LAMP") && b.getType().name().contains("REDSTONE")) {
            // The first 17 distinct lamps in a cycle pass untouched. Once set holds 17, every
            // later lamp event falls to the else branch, even one for a lamp already in set. For
            // example, the 18th distinct lamp goes there, and so does a repeat of lamp 5 after 17
            // are stored.
            if (set.size() < 17) {
                set.add(b);
            } else {
                lagset.add(b);
                // Setting the new current to 0 drops the lamp's power before the block is
                // replaced.
                e.setNewCurrent(0);
                // Adding 0.5 on each axis centres the cloud effect on the block.
                b.getWorld().playEffect(b.getLocation().add(0.5, 0.5, 0.5), Effect.CLOUD, 10, 0);
                // A sign post needs a block beneath it, so air below is filled with stone before
                // the lamp becomes a sign.
                if (b.getWorld().getBlockAt(b.getLocation().add(0, -1, 0)).getType() == Material.AIR)
                    b.getWorld().getBlockAt(b.getLocation().add(0, -1, 0)).setType(Material.STONE);
                b.setType(Material.SIGN_POST);
                // The state is read after setType so the lines go to the new sign, and update()
                // writes them back to the world.
                if (b.getState() instanceof Sign) {
                    Sign s = (Sign) b.getState();
                    s.setLine(0, "§4Не используйте");
                    s.setLine(1, "§cтакое большое");
                    s.setLine(2, "§4количество");
                    s.setLine(3, "§cламп");
                    s.update();
                }
                // Runs after the text is written; it reads a fresh state and only changes blocks
                // whose data is Directional.
                setRandomFacingDirection(b);
            }
        }
    }

    /**
     * Only horizontal directions are listed, matching the 16 rotations a standing sign can face.
     */
    private void initFace(){
        face.add(BlockFace.EAST);
        face.add(BlockFace.EAST_NORTH_EAST);
        face.add(BlockFace.EAST_SOUTH_EAST);
        face.add(BlockFace.NORTH);
        face.add(BlockFace.NORTH_EAST);
        face.add(BlockFace.NORTH_NORTH_EAST);
        face.add(BlockFace.NORTH_NORTH_WEST);
        face.add(BlockFace.NORTH_WEST);
        face.add(BlockFace.SOUTH);
        face.add(BlockFace.SOUTH_EAST);
        face.add(BlockFace.SOUTH_SOUTH_EAST);
        face.add(BlockFace.SOUTH_SOUTH_WEST);
        face.add(BlockFace.SOUTH_WEST);
        face.add(BlockFace.WEST);
        face.add(BlockFace.WEST_NORTH_WEST);
        face.add(BlockFace.WEST_SOUTH_WEST);
    }

    private void setRandomFacingDirection(Block block) {
        BlockState state = block.getState();
        MaterialData materialData = state.getData();
        if (materialData instanceof Directional) {
            Directional directional = (Directional) materialData;
            // Math.random() times 16, cast to int, gives 0 to 15, so any of the sixteen entries
            // can be picked in HashSet iteration order.
            directional.setFacingDirection((BlockFace) getFromSet((int) (Math.random() * face.size()), face));
            state.update();
        }
    }

    //Получить первый попавшийся элемент из сета
    private Object getFirstFromSet(HashSet<?> set) {
        // Returns the first non-null element in HashSet iteration order, or null for an empty set.
        for (Object o : set) if (o != null) return o;
        return null;
    }
    //Получить элемент из сета по индексу
    private Object getFromSet(int index, HashSet<?> set) {
        // Walks the set in iteration order and returns the element at position index. An index
        // past the last element gives null, and a negative index gives the first element. Each
        // call walks up to index steps, so the report's repeated lookups walk lagset again for
        // every position.
        int i = 0;
        for (Object obj : set) {
            if (i >= index) {
                return obj;
            }
            i++;
        }
        return null;
    }


    //Получить все сущности в чанках в радиусе chunkRadius чанков
    private HashSet<Entity> getEntitiesInChunks(Location l, int chunkRadius) {
        Block b = l.getBlock();
        HashSet<Entity> entities = new HashSet<>();
        // Offsets step by 16 blocks from -16r to 16r on x and z, one block per chunk, giving
        // (2r+1) squared chunks; r=2 gives 25, and the location's y is kept.
        for (int x = -16 * chunkRadius; x <= 16 * chunkRadius; x += 16) {
            for (int z = -16 * chunkRadius; z <= 16 * chunkRadius; z += 16) {
                for (Entity e : b.getRelative(x, 0, z).getChunk().getEntities()) {
                    entities.add(e);
                }
            }
        }
        return entities;
    }
}

/*
 * Keeps join signs by mapping each sign's block state to a map name, and rewrites their text on a
 * repeating scheduler task. init loads the four waiting and four in-game line templates, rebuilds
 * the sign map from the signs config, and then starts the updater. addSign saves each new sign
 * under an x/y/z/world key, which registerSigns parses on the next init. Each update uses the
 * in-game template while that map's game is INGAME, and otherwise the waiting one.
 */
package com.RenvoNo.skywars.managers;

import com.RenvoNo.skywars.Skywars;
import com.RenvoNo.skywars.config.Signs;
import com.RenvoNo.skywars.game.Game;
import com.RenvoNo.skywars.game.GameManager;
import com.RenvoNo.skywars.game.GameState;
import com.RenvoNo.skywars.schematic.MapCache;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.scheduler.BukkitRunnable;

public class SignManager {

    private static Map<BlockState, String> signs = new HashMap<>();
    /**
     * After registerSignLines, both lists hold exactly four lines, so updateSigns can index 0 to
     * 3.
     */
    private static List<String> waiting = new ArrayList<>();
    private static List<String> inGame = new ArrayList<>();

    private static BukkitRunnable signUpdater = new BukkitRunnable(){
        @Override
        public void run(){
            updateSigns();
        }
    };

    public static void init(){
        registerSignLines();
        registerSigns();
        int updateRate = Skywars.plugin.getConfig().getInt("sign-update-rate");
        // One config value is used as both delay and period, in ticks, so 20 refreshes roughly
        // once per second.
        signUpdater.runTaskTimer(Skywars.plugin, updateRate, updateRate);
    }

    public static void addSign(Sign s, String mapName){
        // Blanks the lines, and the updater writes the template text on its next run.
        for(int i = 0; i < 4; i++){
            s.setLine(i, "");
        }
        if(!signs.containsKey(s))
            signs.put(s, mapName);
        Block b = s.getBlock();
        // For example, a block at 10, 64, -5 in world lobby is stored under signs.10/64/-5/lobby.
        String format = b.getX() + "/" + b.getY() + "/" + b.getZ() + "/" + b.getWorld().getName();
        Signs.getConfig().set("signs." + format, mapName);
        Signs.saveConfig();
    }

    public static String getMapName(Sign s){
        if(!signs.containsKey(s))return null;
        return signs.get(s);
    }
    private static void updateSigns(){
        try{
            for(BlockState state : signs.keySet()){
                if(!(state instanceof Sign)){
                    signs.remove(state);
                    continue;
                }
                Sign s = (Sign) state;
                String mapName = signs.get(state);
                // A sign whose map is not loaded, e.g. one removed for too few spawns, keeps its lines.
                if(MapCache.getMap(mapName) == null) continue;
                Game game = null;
                for(Game g : GameManager.getGames()){
                    if(g.getMap().getName().equalsIgnoreCase(mapName)){
                        game = g;
                        break;
                    }
                }
                boolean running = game != null;
                if(running){
                    // Only INGAME selects the in-game lines, and every other state, or no game at
                    // all, counts as waiting.
                    running = game.getState() == GameState.INGAME;
                }
                for(int i = 0; i < 4; i++){
                    String line = running ? inGame.get(i) : waiting.get(i);
                    s.setLine(i, SignManager.getLine(line, mapName, game));
                }
                // Without update, the new lines stay on the state object and never reach the
                // block.
                s.update();
            }
        }catch(ConcurrentModificationException e){
            // a sign was removed while iterating; the rest is updated on the next run
        }
    }

    private static void registerSigns(){
        signs.clear();
        if(!Signs.getConfig().contains("signs"))return;
        boolean save = false;
        for(String format : Signs.getConfig().getConfigurationSection("signs").getKeys(false)){
            try{
                String[] parts = format.split("/");
                int x = Integer.parseInt(parts[0]);
                int y = Integer.parseInt(parts[1]);
                int z = Integer.parseInt(parts[2]);
                World w = Bukkit.getWorld(parts[3]);
                // Entries with an unloaded world, a block that is no longer a sign, or an
                // unparsable key are deleted, and the file is saved once at the end.
                if(w == null){
                    Signs.getConfig().set("signs." + format, null);
                    save = true;
                    continue;
                }
                Location loc = new Location(w, x, y, z);
                Block b = loc.getBlock();
                if(!(b.getState() instanceof Sign)){
                    Signs.getConfig().set("signs." + format, null);
                    save = true;
                    continue;
                }
                String mapName = Signs.getConfig().getString("signs." + format);
                signs.put(b.getState(), mapName);
            }catch(Exception e){
                Signs.getConfig().set("signs." + format, null);
                save = true;
            }
        }
        if(save)Signs.saveConfig();
    }

    private static void registerSignLines(){
        inGame.clear();
        waiting.clear();

        // Longer lists are cut to four entries and shorter ones are padded with empty lines, so a
        // missing key gives four blank lines.
        List<String> ig = Skywars.plugin.getConfig().getStringList("signs.in-game");
        while(ig.size() > 4)ig.remove(ig.size()-1);
        while(ig.size() < 4)ig.add("");
        for(int i = 0; i < 4; i++){
            String line = ig.get(i);
            line = ChatColor.translateAlternateColorCodes('&', line);
            inGame.add(line);
        }

        List<String> w = Skywars.plugin.getConfig().getStringList("signs.waiting");
        while(w.size() > 4)w.remove(w.size()-1);
        while(w.size() < 4)w.add("");
        for(int i = 0; i < 4; i++){
            String line = w.get(i);
            line = ChatColor.translateAlternateColorCodes('&', line);
            waiting.add(line);
        }
    }

    /**
     * Fills %map%, %players% (0 when there is no game) and %maxPlayers%, the spawn count. For
     * example, 3 players on an 8-spawn map turns %players%/%maxPlayers% into 3/8.
     */
    private static String getLine(String s, String mapName, Game game){
        com.RenvoNo.skywars.schematic.Map map = MapCache.getMap(mapName);
        s = s.replace("%map%", map.getName());
        s = s.replace("%players%", String.valueOf(game == null ? 0 : game.getNumPlayers()));
        s = s.replace("%maxPlayers%", String.valueOf(map.getSpawns().size()));
        return s;
    }
}

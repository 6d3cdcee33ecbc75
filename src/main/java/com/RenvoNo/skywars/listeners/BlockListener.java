/*
 * Turns a sign that a moderator writes into a join sign. If its first line is [skywars] in any
 * case, the second line is matched against the loaded maps, and the sign is passed to SignManager
 * under that map's stored name.
 */
package com.RenvoNo.skywars.listeners;

import com.RenvoNo.skywars.managers.SignManager;
import com.RenvoNo.skywars.schematic.Map;
import com.RenvoNo.skywars.schematic.MapCache;
import com.RenvoNo.skywars.utils.Utils;

import org.bukkit.ChatColor;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

public class BlockListener implements Listener {

	@EventHandler
	public void signChangeEvent(SignChangeEvent e){
		// The block's state must be a sign before the cast below.
		if(!(e.getBlock().getState() instanceof Sign))return;
		if(e.getPlayer() == null)return;
		Player p = e.getPlayer();
		if(!Utils.isMod(p))return;
		Sign s = (Sign) e.getBlock().getState();
		// Signs without the [skywars] header are left alone, so ordinary signs placed by
		// moderators stay unaffected.
		if(e.getLine(0) == null || !e.getLine(0).equalsIgnoreCase("[skywars]"))return;
		String mapName = e.getLine(1);
		if(mapName == null){
			p.sendMessage(ChatColor.RED + "Put the map name in line 2");
			return;
		}
		Map map = null;
		// The name match ignores case; the map's own name is stored, as SignManager resolves it.
		for(Map m : MapCache.getMaps()){
			if(m.getName().equalsIgnoreCase(mapName)){
				map = m;
				break;
			}
		}
		// If no loaded map matches, for example a mistyped name, nothing is registered.
		if(map == null){
			p.sendMessage(ChatColor.RED + "'" + mapName + "' is not an existing map! Make sure you use the schematic name of the map!");
			return;
		}
		SignManager.addSign(s, map.getName());
		p.sendMessage(ChatColor.GOLD + "Succesfully registered a new Join Sign for map " + map.getName() + "!");
	}
}

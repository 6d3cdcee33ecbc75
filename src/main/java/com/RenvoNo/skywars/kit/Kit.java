/*
 * Loads one kit from its section in the kits config, reading its display name, cost and a list of
 * item strings parsed into item stacks, which giveToPlayer then hands out.
 */
package com.RenvoNo.skywars.kit;

import com.RenvoNo.skywars.config.Kits;
import com.RenvoNo.skywars.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Kit {
	
	private String configName;
	private int    cost;
	private String name;
	private List<ItemStack> contents;
	
	public Kit(String configName) {
		this.configName=configName;
		this.name   = Kits.getConfig().getString(configName+".name");
		this.cost   = Kits.getConfig().getInt(configName+".cost");
		this.contents = new ArrayList<>();
		for(String c : Kits.getConfig().getStringList(configName+".contents")) {
			String item;
			int id = 1;
			int amount=1;
			short damage=0;
			// Entries read as item[:damage][ amount]; e.g. STONE:1 5 yields item STONE, damage 1,
			// amount 5. Tokens after the amount are ignored.
			if(c.contains(" ")) {
				String[] s = c.split(" ");
				item = s[0];
				amount = Integer.parseInt(s[1]);
			}else {
				item = c;
			}
			
			if(item.contains(":")) {
				String[] s = item.split(":");
				item = s[0];
				damage = Short.parseShort(s[1]);
			}
			
			// A numeric item is used as the raw id, otherwise as a Material name in any case; a
			// bad number or name throws, and KitManager.init then logs and skips the kit.
			if(Utils.isInt(item)) id = Integer.parseInt(item);
			else {
				Material material = Material.valueOf(item.toUpperCase());
				id = material.getId();
			}
			ItemStack stack = new ItemStack(id,amount,damage);
			contents.add(stack);
		}
	}
	
	public String getConfigName() {
		return configName;
	}
	
	public int getCost() {
		return cost;
	}
	
	public String getName() {
		return name;
	}
	
	public List<ItemStack> getContents(){
		return contents;
	}
	
	public void giveToPlayer(Player player) {
		Inventory inv = player.getInventory();
		// The existing inventory is wiped first; stacks that do not fit are lost, since the
		// leftovers returned by addItem are ignored.
		inv.clear();
		for(ItemStack stack : contents) {
			inv.addItem(stack);
		}
	}
}

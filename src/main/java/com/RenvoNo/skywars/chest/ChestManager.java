/*
 * Loads the chest loot table from the "contents" list of the chests config into a static list,
 * then fills chests from it. Each entry reads "material[/damage] amount-or-min-max chance".
 * Entries that fail to parse are logged and skipped. populateChest clears the chest, works out a
 * tier, and walks every loot entry, placing each one that passes its chance roll into a random
 * free slot.
 */
package com.RenvoNo.skywars.chest;

import com.RenvoNo.skywars.config.Chests;
import com.RenvoNo.skywars.utils.Logger;
import com.RenvoNo.skywars.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.inventory.Inventory;

public class ChestManager {
private ChestManager(){ }
	
	private static List<ChestItem> contents = new ArrayList<ChestItem>();
	
	public static void init(){
		List<String> formats = Chests.getConfig().getStringList("contents");
		for(String f : formats){
			try{
				String[] parts = f.split(" ");
				int chance = Integer.parseInt(parts[2]);
				String nameOrId;
				short damage;
				// For example, "STONE/1 2-4 40" gives the name STONE with damage 1, an amount
				// range of 2..4 and a chance of 40.
				if(parts[0].contains("/")){
					String[] parts0 = parts[0].split("/");
					nameOrId = parts0[0];
					damage = Short.parseShort(parts0[1]);
				}else{
					nameOrId = parts[0];
					damage = 0;
				}
				Material m;
				// A numeric name goes through the integer id lookup. Any other name is upper-cased
				// and passed to Material.valueOf, which throws for an unknown name; that throw is
				// caught below.
				if(Utils.isInt(nameOrId)){
					m = Material.getMaterial(Integer.parseInt(nameOrId));
				}else{
					m = Material.valueOf(nameOrId.toUpperCase());
				}
				
				ChestItem ci;
				
				String amountStr = parts[1];
				if(amountStr.contains("-")){
					String[] parts1 = amountStr.split("-");
					int min = Integer.parseInt(parts1[0]);
					int max = Integer.parseInt(parts1[1]);
					ci = new ChestItem(m,min,max,chance,damage);
				}else{
					int amount = Integer.parseInt(amountStr);
					ci = new ChestItem(m,amount,chance,damage);
				}
				contents.add(ci);
			}catch(Exception e){
				Logger.warning("Error while loading chest items!: " + e);
				continue;
			}
		}
	}
	
	public static List<ChestItem> getContents(){
		return contents;
	}
	
	public static void populateChest(Chest c){
		Inventory inv = c.getInventory();
		inv.clear();
		int tier = 1;
		// The "tier" metadata on the chest takes priority. Otherwise an inventory name such as
		// "Tier 3" is used, provided its second word is a number. The default is 1.
		if(c.hasMetadata("tier")){
			tier = c.getMetadata("tier").get(0).asInt();
		}else if(inv.getName().toLowerCase().contains("tier") && inv.getName().contains(" ")){
			String[] parts = inv.getName().toLowerCase().split(" ");
			if(Utils.isInt(parts[1])){
				tier = Integer.parseInt(parts[1]);
			}
		}
		// The tier is made zero-based, so tier 1 adds no chance bonus and tier 3 adds 16.
		tier--;
		int slots = inv.getSize();
		List<Integer> slotsUsed = new ArrayList<Integer>();
		// A taken slot is re-rolled at most 10 times; if the slot is still taken after that, the
		// item is left out of this chest.
		int tries, maxTries = 10;
		for(ChestItem ci : contents){
			if (ci.shouldSpawn(tier)) {
				tries = 0;
				int slot = Utils.RANDOM.nextInt(slots);
				while (slotsUsed.contains(slot)){
					tries++;
					slot = Utils.RANDOM.nextInt(slots);
					if(tries >= maxTries)break;
				}
				if (tries< maxTries && slotsUsed.contains(slot)) continue;
				if(slotsUsed.contains(slot))continue;
				slotsUsed.add(slot);
				// toItemStack rolls a ranged item's amount separately for each chest.
				inv.setItem(slot, ci.toItemStack());
			}
		}
	}
}
